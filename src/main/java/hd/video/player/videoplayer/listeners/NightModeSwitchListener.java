/*
 * Keeps the browser player's night overlay and night button tint in step with the menu switch,
 * then refreshes the window attributes.
 */
package hd.video.player.videoplayer.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.technozer.videoplayer.R;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;

/**
 * The menu's night mode switch: shows or hides the night overlay to match the switch, with the
 * night mode button tinted while it shows, and closes the menu.
 */
public class NightModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final BrowserPlayerActivity activity;

    public NightModeSwitchListener(BrowserPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The menu closes first, whichever way the switch moved.
        activity.menuDialog.dismiss();
        if (isChecked) {
            activity.nightModeView.setVisibility(View.VISIBLE);
            // The orange tint marks night mode as on; a null filter removes it when off.
            activity.nightModeButton.setColorFilter(activity.getResources().getColor(R.color.orange));
        } else {
            activity.nightModeView.setVisibility(View.GONE);
            activity.nightModeButton.setColorFilter(null);
        }
        // Called in both branches, after the overlay changes.
        activity.refreshWindowAttributes();
    }
}
