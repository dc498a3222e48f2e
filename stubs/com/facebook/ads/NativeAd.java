// Stand-in for Facebook Audience Network (not the real SDK): answers NativeAd(Context, id),
// buildLoadAdConfig().withAdListener(l).build(), loadAd, isAdLoaded and the loaded ad's texts.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A native ad. A load reports to the listener on the main looper: "no fill" through onError, or,
 * with AudienceNetworkAds.fill set, a blank ad (empty texts) through onAdLoaded.
 */
public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public NativeLoadAdConfig buildLoadAdConfig() {
        return new NativeLoadAdConfig();
    }

    /**
     * onMediaDownloaded is never called here; the real SDK calls it once a loaded ad's media
     * arrives.
     */
    public void loadAd(final NativeLoadAdConfig config) {
        final boolean fill = AudienceNetworkAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (config.listener == null) {
                    return;
                }
                if (fill) {
                    config.listener.onAdLoaded(NativeAd.this);
                } else {
                    config.listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always empty here; the real SDK returns the loaded ad's texts.
     */
    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    /**
     * The load settings; buildLoadAdConfig() returns one to chain withAdListener(l).build() on.
     */
    public class NativeLoadAdConfig {
        NativeAdListener listener;

        public NativeLoadAdConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
