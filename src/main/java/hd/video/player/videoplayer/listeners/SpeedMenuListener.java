/*
 * Sends the menu's speed item through the activity's click handler with the speed label as the
 * view, so the label's dialog code is reused.
 */
package hd.video.player.videoplayer.listeners;

import android.view.View;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;

/**
 * The menu's speed item: closes the menu and opens the speed dialog as the speed label does.
 */
public class SpeedMenuListener implements View.OnClickListener {
    public final BrowserPlayerActivity activity;

    public SpeedMenuListener(BrowserPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.menuDialog.dismiss();
        activity.onClick(activity.speedText);
    }
}
