// Stand-in for Google Mobile Ads (not the real SDK): answers the banner view (setAdSize,
// setAdUnitId, setAdListener, loadAd); inflatable from XML.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner. A load reports to the listener on the main looper: "no fill" through
 * onAdFailedToLoad, or, with MobileAds.fill set, a blank banner of the ad size's height through
 * onAdLoaded.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Runs even with no size or unit id set, where the real SDK throws IllegalStateException; no
     * request is made.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill && adSize != null) {
                    setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
                }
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
}
