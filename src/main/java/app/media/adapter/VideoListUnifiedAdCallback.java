/*
 * Load callback that FolderListAdapter gives each AdMob request. It replaces the slot's
 * AdLoader.Builder in the shared items list with the loaded ad, fills the view inflated at bind
 * time and shows it in place of the shimmer.
 */
package app.media.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class VideoListUnifiedAdCallback implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final List items;
    public final int position;
    public final UnifiedNativeAdView adView;
    public final ShimmerFrameLayout shimmer;
    public final LinearLayout adContainer;

    public VideoListUnifiedAdCallback(FolderListAdapter folderAdapter, List items, int position, UnifiedNativeAdView adView, ShimmerFrameLayout shimmer, LinearLayout adContainer) {
        this.items = items;
        this.position = position;
        this.adView =adView;
        this.shimmer =shimmer;
        this.adContainer =adContainer;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Removing and then adding at the same index keeps the list's size and order. The index is
        // the one captured at bind time, and later binds find the loaded ad there.
        items.remove(position);
        items.add(position, unifiedNativeAd);
        app.ads.AdLoader.populateUnifiedAd((UnifiedNativeAd) items.get(position),adView);
        shimmer.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();

        adContainer.addView(adView);
    }
}
