/*
 * Hands the preview's button tap to the activity's static showAdFor, keeping the save step
 * together with the interstitial.
 */
package videoplayer.app.main.core.listeners;

import android.view.View;

import hd.video.player.videoplayer.activities.ThemePreviewActivity;

/**
 * The preview's "Use" button: goes through the interstitial path, which saves the theme.
 */
public class PreviewClickListener implements View.OnClickListener {

    public final ThemePreviewActivity activity;

    public PreviewClickListener(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ThemePreviewActivity.showAdFor(activity);
    }
}
