/*
 * Wraps a LockerActivity so that a screen-off event can finish it, closing the locker screen
 * rather than leaving it in the back stack.
 */
package app.media.player.core.callback;

import hd.video.player.videoplayer.activities.LockerActivity;

/**
 * Closes the locker when the screen goes off.
 */
public class ContextCallback {
    public final LockerActivity activity;

    public ContextCallback(LockerActivity activity) {
        this.activity = activity;
    }

    public void onScreenOff() {
        activity.finish();
    }
}
