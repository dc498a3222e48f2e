// Stand-in for Google Mobile Ads (not the real SDK): answers AppOpenAd.load(...) with its
// AppOpenAdLoadCallback, and show(Activity, FullScreenContentCallback).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * An ad shown when the app comes to the foreground. load() reports on the main looper: "no fill"
 * through onAppOpenAdFailedToLoad, or, with MobileAds.fill set, a blank ad through
 * onAppOpenAdLoaded. show() reports onAdShowedFullScreenContent, then (posted)
 * onAdDismissedFullScreenContent.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    /**
     * Ignores every argument except the callback and makes no ad request; fill is read at this
     * call, not when the callback runs.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        final boolean fill = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loadCallback.onAppOpenAdLoaded(new AppOpenAd());
                } else {
                    loadCallback.onAppOpenAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        callback.onAdShowedFullScreenContent();
        // Dismisses without any user action; the SDK's ad stays on screen until the user closes
        // it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAppOpenAdLoaded(AppOpenAd appOpenAd);

        public abstract void onAppOpenAdFailedToLoad(LoadAdError loadAdError);
    }
}
