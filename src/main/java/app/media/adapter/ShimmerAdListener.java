/*
 * Handles one Audience Network native ad load and updates that ad's row. When the ad loads, it
 * inflates a new layout, fills it and makes it the container's only child while the shimmer is
 * hidden. On an error it slides the shimmer up and fades it out. The click, impression and media
 * callbacks do nothing.
 */
package app.media.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.technozer.videoplayer.R;

public class ShimmerAdListener implements NativeAdListener {
    public final ShimmerFrameLayout shimmer;
    public final Activity activity;
    public final NativeAd nativeAd;
    public final LinearLayout adContainer;

    /**
     * Keeps only the shimmer, activity, ad and container; the first argument is accepted and not
     * stored.
     */
    public ShimmerAdListener(FolderAdapter folderAdapter, ShimmerFrameLayout shimmer, Activity activity, NativeAd nativeAd, LinearLayout adContainer) {
        this.shimmer = shimmer;
        this.activity = activity;
        this.nativeAd = nativeAd;
        this.adContainer = adContainer;
    }
    @Override
    public void onError(Ad ad, AdError adError) {
        adError.getErrorMessage();

        // Moves the shimmer up by its own height while fading it to alpha 0 over 1000 ms. It is
        // set GONE only when the animation ends, so it stays laid out while it moves.
        shimmer.animate().translationY(-shimmer.getHeight()).alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shimmer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Add the Audience Network ad to the layout.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_ad_layout_150dp, null);
        // Fills from the stored nativeAd, not the callback's ad argument, so the listener must be
        // made for the ad it is attached to.
        app.ads.AdLoader.populateNativeAd(activity,nativeAd, adView);

        adContainer.setVisibility(View.VISIBLE);
        shimmer.setVisibility(View.GONE);
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
