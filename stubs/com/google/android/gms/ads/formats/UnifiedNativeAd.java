// Stand-in for Google Mobile Ads (not the real SDK): answers a loaded native ad's texts
// (getHeadline, getBody, getCallToAction) and the OnUnifiedNativeAdLoadedListener callback.
package com.google.android.gms.ads.formats;

/**
 * A loaded native ad. The stand-in only ever loads a blank one (with MobileAds.fill set), whose
 * texts are empty.
 */
public class UnifiedNativeAd {

    public String getHeadline() {
        // Always empty here; the SDK returns the loaded ad's headline.
        return "";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
