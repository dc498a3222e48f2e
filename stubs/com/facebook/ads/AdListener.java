// Stand-in for Facebook Audience Network (not the real SDK): answers the ad callbacks onError,
// onAdLoaded, onAdClicked, onLoggingImpression.
package com.facebook.ads;

/**
 * Told what happened to an ad.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
