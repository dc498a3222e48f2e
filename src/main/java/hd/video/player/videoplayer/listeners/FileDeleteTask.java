/*
 * Posted once a file has been written in the browser player; it hides the loading box and reports
 * the file's full path.
 */
package hd.video.player.videoplayer.listeners;

import android.view.View;
import android.widget.Toast;

import java.io.File;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;

/**
 * Run once a screenshot is written: hides the loading box and tells where the file is.
 */
public class FileDeleteTask implements Runnable {
    public final BrowserPlayerActivity activity;
    public final File file;

    public FileDeleteTask(BrowserPlayerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        activity.loadingLayout.setVisibility(View.GONE);
        // The message uses the absolute path of the file given at construction.
        Toast.makeText(activity.context, "Screenshot saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }
}
