// Stand-in for Google Mobile Ads (not the real SDK): answers the ad-event callbacks the app
// overrides (onAdLoaded, onAdFailedToLoad, onAdClosed).
package com.google.android.gms.ads;

/**
 * Told what happened to an ad. Each callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
        // nothing by default
    }

    public void onAdFailedToLoad(LoadAdError error) {
        // nothing by default
    }

    public void onAdClosed() {
        // nothing by default
    }
}
