// Stand-in for Google Mobile Ads (not the real SDK): answers the native-ad loader built by
// AdLoader.Builder (forUnifiedNativeAd, withAdListener, withNativeAdOptions, build) and loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads one native ad. The result reaches the listeners on the main looper: "no fill" through the
 * AdListener's onAdFailedToLoad, or, with MobileAds.fill set, a blank UnifiedNativeAd through
 * onUnifiedNativeAdLoaded.
 */
public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * No request is sent; the real loader fetches an ad for the ad unit id, while here
     * MobileAds.fill alone decides.
     */
    public void loadAd(AdRequest request) {
        final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener = builder.nativeListener;
        final AdListener adListener = builder.adListener;
        final boolean fill = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill && nativeListener != null) {
                    nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
                } else if (!fill && adListener != null) {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        AdListener adListener;
        NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * Kept but never read, unlike the real SDK, which applies the options.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
