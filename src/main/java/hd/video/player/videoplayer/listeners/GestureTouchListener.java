/*
 * Gesture entry point for the browser player's touch area. Every event goes to the detector, and a
 * lift or cancel resets the gesture state.
 */
package hd.video.player.videoplayer.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;

/**
 * Feeds liveBox's touches to the gesture detector and hides the volume and brightness boxes
 * when the finger lifts; the next volume drag starts from the volume then.
 */
public class GestureTouchListener implements View.OnTouchListener {
    public final BrowserPlayerActivity activity;
    public final GestureDetector detector;

    public GestureTouchListener(BrowserPlayerActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // CANCEL is handled like UP, so a gesture taken over by a parent still hides the boxes.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.volumePercentContainer.setVisibility(View.GONE);
            activity.brightnessPercentContainer.setVisibility(View.GONE);
            activity.volumeBaselineIndex = -1;
        }
        // Returning true keeps this view receiving the rest of each gesture, its moves and its up.
        return true;
    }
}
