// Stand-in for Facebook Audience Network (not the real SDK): answers InterstitialAd(Context, id),
// buildLoadAdConfig().withAdListener(l).build(), loadAd, isAdLoaded and show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. A load reports to the listener on the main looper: "no fill" through onError,
 * or, with AudienceNetworkAds.fill set, a blank ad through onAdLoaded. show() with a loaded ad
 * reports onInterstitialDisplayed, then (posted) onInterstitialDismissed; without one it does
 * nothing.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    /**
     * No request is made here, whereas the real SDK fetches an ad for the placement id.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        final boolean fill = AudienceNetworkAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Nothing is drawn and no activity starts here, unlike the real SDK, which opens the ad full
     * screen.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        // An ad is shown once; its dismissal is reported on the main looper.
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * The load settings; buildLoadAdConfig() returns one to chain withAdListener(l).build() on.
     */
    public class InterstitialLoadAdConfig {
        InterstitialAdListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
