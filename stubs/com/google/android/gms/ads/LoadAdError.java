// Stand-in for Google Mobile Ads (not the real SDK): answers the error an ad load fails with.
package com.google.android.gms.ads;

/**
 * Why a load failed. The stand-in's loads fail with NO_FILL unless MobileAds.fill is set.
 */
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }
}
