// Stand-in for Google Mobile Ads (not the real SDK): answers an interstitial's setAdUnitId,
// setAdListener, loadAd, isLoaded and show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. A load reports to the listener on the main looper: "no fill" through
 * onAdFailedToLoad, or, with MobileAds.fill set, a blank ad through onAdLoaded. show() with a
 * loaded ad reports onAdClosed; without one it does nothing.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (adListener == null) {
                    return;
                }
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing is drawn and no activity starts here; the real ad opens full screen and reports
     * onAdOpened before onAdClosed.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        // An ad is shown once; closing it is reported on the main looper.
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
