/*
 * Routes every touch on the online player's gesture area to a GestureDetector. On lift or cancel
 * it resets the activity's shared gesture state, so each volume or brightness gesture starts from
 * scratch.
 */
package app.video.player.core.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;

/**
 * Feeds liveBox's touches to the gesture detector. When the finger lifts, the volume and
 * brightness boxes hide and the next drag captures a fresh base.
 */
public class LiveBoxTouchListener implements View.OnTouchListener {
    public final OnlinePlayerActivity activity;
    public final GestureDetector detector;

    public LiveBoxTouchListener(OnlinePlayerActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event, the final up included, before the reset below, so a
        // gesture can finish with its base still set.
        detector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.volumeContainer.setVisibility(View.GONE);
            activity.brightnessContainer.setVisibility(View.GONE);
            activity.initialVolume = -1;
            activity.initialBrightness = -1f;
        }
        return true;
    }
}
