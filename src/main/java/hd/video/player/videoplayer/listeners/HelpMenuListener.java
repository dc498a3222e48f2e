/*
 * Routes the browser player's help menu item to showHelpDialog.
 */
package hd.video.player.videoplayer.listeners;

import android.view.View;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;

/**
 * The menu's help item: closes the menu and opens the help dialog.
 */
public class HelpMenuListener implements View.OnClickListener {
    public final BrowserPlayerActivity activity;

    public HelpMenuListener(BrowserPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before the help dialog opens, so the two are never shown at once.
        activity.menuDialog.dismiss();
        activity.showHelpDialog();
    }
}
