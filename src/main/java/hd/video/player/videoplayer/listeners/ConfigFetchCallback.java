/*
 * Completion hook for the remote config fetch; it hands control back to SplashActivity.
 */
package hd.video.player.videoplayer.listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import hd.video.player.videoplayer.activities.SplashActivity;

/**
 * Runs when the config fetch ends, whether it succeeded or failed: the ad placements are then
 * settled from whatever "AdsData" the prefs hold.
 */
public class ConfigFetchCallback implements OnCompleteListener<Boolean> {

    public final SplashActivity activity;

    public ConfigFetchCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        // The task result is never read, so a failed fetch falls back to whatever AdsData is
        // already stored.
        SplashActivity.fillAdIdsOfflineJson(activity);
    }
}
