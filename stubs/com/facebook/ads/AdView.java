// Stand-in for Facebook Audience Network (not the real SDK): answers the banner view
// AdView(Context, id, AdSize), buildLoadAdConfig().withAdListener(l).build() and loadAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner. A load reports to the listener on the main looper: "no fill" through onError, or,
 * with AudienceNetworkAds.fill set, a blank banner of the size's height through onAdLoaded.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.placementId = null;
        this.adSize = AdSize.BANNER_HEIGHT_50;
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    /**
     * No request is made: the answer rests only on AudienceNetworkAds.fill, whereas the real SDK
     * fetches a banner for the placement id and draws it.
     */
    public void loadAd(final AdViewLoadConfig config) {
        final boolean fill = AudienceNetworkAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (fill) {
                    setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
                }
                if (config.listener == null) {
                    return;
                }
                if (fill) {
                    config.listener.onAdLoaded(AdView.this);
                } else {
                    config.listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * The load settings; buildLoadAdConfig() returns one to chain withAdListener(l).build() on.
     */
    public class AdViewLoadConfig {
        AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
