/*
 * Posted when saving a screenshot fails; it clears the loading state that the save had shown.
 */
package app.video.player.core.listeners;

import android.view.View;
import android.widget.Toast;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;

/**
 * Run when a screenshot could not be written: hides the loading box and says so.
 */
public class ScreenshotFailureRunnable implements Runnable {
    public final OnlinePlayerActivity activity;

    public ScreenshotFailureRunnable(OnlinePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The loading box is hidden before the message, so the screen is usable again whatever the
        // cause.
        activity.loadingLayout.setVisibility(View.GONE);
        Toast.makeText(activity.context, "Sorry , Failed to save screenshot! Please try again", Toast.LENGTH_SHORT).show();
    }
}
