/*
 * Sends the menu's screenshot item through the activity's own click handler, so the menu and the
 * on-screen button share one screenshot path.
 */
package hd.video.player.videoplayer.listeners;

import android.view.View;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;

/**
 * The menu's screenshot item: closes the menu and takes a screenshot as the screenshot button
 * does.
 */
public class ScreenshotMenuListener implements View.OnClickListener {
    public final BrowserPlayerActivity activity;

    public ScreenshotMenuListener(BrowserPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.menuDialog.dismiss();
        // Passing the button as the view makes the activity's onClick take the same branch as a
        // real tap on it.
        activity.onClick(activity.screenShotButton);
    }
}
