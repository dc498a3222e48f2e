// Stand-in for Facebook Audience Network (not the real SDK): answers the interstitial callbacks
// (AdListener's, plus onInterstitialDisplayed and onInterstitialDismissed).
package com.facebook.ads;

/**
 * Told what happened to an interstitial.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
