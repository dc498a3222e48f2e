/*
 * Receives a loaded AdMob native ad for one slot and writes it into the shared items list at the
 * captured position. It then fills the given ad view from that ad and shows the view in place of
 * the shimmer.
 */
package app.media.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class UnifiedAdLoadedCallback implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final List items;
    public final int position;
    public final UnifiedNativeAdView adView;
    public final ShimmerFrameLayout shimmer;
    public final LinearLayout adContainer;

    public UnifiedAdLoadedCallback(FolderAdapter folderAdapter, List items, int position, UnifiedNativeAdView adView, ShimmerFrameLayout shimmer, LinearLayout adContainer) {
        this.items = items;
        this.position = position;
        this.adView =adView;
        this.shimmer =shimmer;
        this.adContainer =adContainer;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Removing and then adding at the same index keeps the list's size and order, and later
        // binds find a UnifiedNativeAd there instead of the builder.
        items.remove(position);
        items.add(position, unifiedNativeAd);
        app.ads.AdLoader.populateUnifiedAd((UnifiedNativeAd) items.get(position),adView);
        shimmer.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();

        adContainer.addView(adView);
    }
}
