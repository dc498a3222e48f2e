/*
 * Completes an AdMob native ad slot in a mixed list. When the ad arrives it overwrites the list
 * entry at the stored index with the loaded ad, then fills the pre-inflated ad view through
 * AdLoader.populateUnifiedAd. It hides the shimmer and shows that view in the container, so
 * afterwards the list holds the ad itself at that index.
 */
package app.media.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import app.ads.AdLoader;

public class MobAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final List items;
    public final int position;
    public final UnifiedNativeAdView adView;
    public final ShimmerFrameLayout shimmerLayout;
    public final LinearLayout adContainer;

    public MobAdLoadListener(VideoListAdapter videoListAdapter, List items, int position,
                       UnifiedNativeAdView adView, ShimmerFrameLayout shimmerLayout, LinearLayout adContainer) {
        this.items = items;
        this.position = position;
        this.adView = adView;
        this.shimmerLayout = shimmerLayout;
        this.adContainer = adContainer;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Replace the pending loader in the list with the loaded ad
        items.remove(position);
        // Removing and then adding at the same index keeps the list size and every other entry's
        // index unchanged. This requires position to still point at this slot when the ad arrives.
        items.add(position, unifiedNativeAd);
        AdLoader.populateUnifiedAd((UnifiedNativeAd) items.get(position), adView);
        shimmerLayout.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }
}
