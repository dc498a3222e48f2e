/*
 * Posted after a screenshot has been saved; it ends the loading state and reports where the file
 * went.
 */
package app.video.player.core.listeners;

import android.view.View;
import android.widget.Toast;

import java.io.File;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;

/**
 * Run once a screenshot is written: hides the loading box and tells where the file is.
 */
public class ScreenshotCallback implements Runnable {
    public final OnlinePlayerActivity activity;
    public final File file;

    public ScreenshotCallback(OnlinePlayerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        activity.loadingLayout.setVisibility(View.GONE);
        // The message holds the full absolute path of the saved file, not only its name.
        Toast.makeText(activity.context, "Screenshot saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }
}
