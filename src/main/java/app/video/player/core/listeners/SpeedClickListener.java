/*
 * Routes the menu's speed item into the activity's click handler.
 */
package app.video.player.core.listeners;

import android.view.View;

import hd.video.player.videoplayer.activities.OnlinePlayerActivity;

/**
 * The menu's speed item: closes the menu and opens the speed dialog as the speed label does.
 */
public class SpeedClickListener implements View.OnClickListener {
    public final OnlinePlayerActivity activity;

    public SpeedClickListener(OnlinePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.menuDialog.dismiss();
        // Passing speedText makes onClick take the same path as a tap on the speed label.
        activity.onClick(activity.speedText);
    }
}
