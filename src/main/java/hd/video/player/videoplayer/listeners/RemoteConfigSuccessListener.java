/*
 * Runs only when the config fetch succeeds, and copies two config strings into prefs.
 */
package hd.video.player.videoplayer.listeners;

import com.google.android.gms.tasks.OnSuccessListener;

import hd.video.player.videoplayer.activities.SplashActivity;

/**
 * Stores the fetched config's "AdsData" and "appUpDate" strings in the "AppData" prefs, where
 * fillAdIdsOfflineJson and showUpdateDialog read them.
 */
public class RemoteConfigSuccessListener implements OnSuccessListener<Boolean> {

    public final SplashActivity activity;

    public RemoteConfigSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean activated) {
        // apply updates the in-memory prefs at once, so later reads in this process see the new
        // values even before the file is written.
        activity.prefs.edit()
                .putString("AdsData", activity.remoteConfig.getString("AdsData"))
                .putString("appUpDate", activity.remoteConfig.getString("appUpDate"))
                .apply();
    }
}
