// Stand-in for Google Mobile Ads (not the real SDK): answers the native ad's root view
// (inflatable from XML) and setNativeAd.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of a native ad's layout; setNativeAd ties the shown ad to it.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // Only stores the ad; the SDK also starts impression and click tracking.
        this.nativeAd = nativeAd;
    }
}
