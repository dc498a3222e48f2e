// Stand-in for Facebook Audience Network (not the real SDK): answers the native ad callbacks
// (AdListener's, plus onMediaDownloaded).
package com.facebook.ads;

/**
 * Told what happened to a native ad.
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
