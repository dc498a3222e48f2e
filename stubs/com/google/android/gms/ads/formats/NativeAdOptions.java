// Stand-in for Google Mobile Ads (not the real SDK): answers new NativeAdOptions.Builder().build().
package com.google.android.gms.ads.formats;

/**
 * Options for a native ad load; the app sets none.
 */
public class NativeAdOptions {

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
