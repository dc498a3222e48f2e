/*
 * Routes the menu's screenshot item into the activity's own click handler.
 */
package app.video.player.core.listeners;

import android.view.View;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;

/**
 * The menu's screenshot item: closes the menu and takes a screenshot as the screenshot button
 * does.
 */
public class MenuClickListener implements View.OnClickListener {
    public final OnlinePlayerActivity activity;

    public MenuClickListener(OnlinePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.menuDialog.dismiss();
        // Passing the screenshot button as the view makes onClick take the same branch as a tap on
        // that button.
        activity.onClick(activity.screenShotButton);
    }
}
