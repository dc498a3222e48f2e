/*
 * Acts on OnlinePlayerActivity's menuDialog and showHelpDialog.
 */
package app.video.player.core.listeners;

import android.view.View;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;

/**
 * The menu's help item: closes the menu and opens the help dialog.
 */
public class HelpClickListener implements View.OnClickListener {
    public final OnlinePlayerActivity activity;

    public HelpClickListener(OnlinePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu closes first, so the help dialog does not open on top of it.
        activity.menuDialog.dismiss();
        activity.showHelpDialog();
    }
}
