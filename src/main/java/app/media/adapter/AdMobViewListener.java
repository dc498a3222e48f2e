/*
 * Handles a loaded AdMob native ad for one list slot. It swaps the ad into the shared item list at
 * its fixed index and fills the given ad view. It then hides the shimmer placeholder and makes the
 * container show only that view.
 */
package app.media.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

import app.ads.AdLoader;

public class AdMobViewListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final List nativeAds;
    public final int index;
    public final UnifiedNativeAdView view;
    public final ShimmerFrameLayout shimmer;
    public final LinearLayout container;

    public AdMobViewListener(VideoAdapter videoAdapter, List nativeAds, int index, UnifiedNativeAdView view, ShimmerFrameLayout shimmer, LinearLayout container) {
        this.nativeAds = nativeAds;
        this.index = index;
        this.view = view;
        this.shimmer = shimmer;
        this.container = container;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Replace the loader builder in the list with the loaded ad
        nativeAds.remove(index);
        // Removing and then adding at the same index keeps the list size unchanged, so no other
        // position shifts. The index must still point at this slot when the callback runs.
        nativeAds.add(index, unifiedNativeAd);
        AdLoader.populateUnifiedAd((UnifiedNativeAd) nativeAds.get(index), view);
        shimmer.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        container.addView(view);
    }
}
