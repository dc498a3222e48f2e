/*
 * Reacts to a Facebook native ad load for one ad row. On failure it slides the shimmer placeholder
 * up by its own height while fading it out over 1000 ms, then removes it from layout. On success
 * it inflates the ad layout, fills it from the ad given at construction and shows it as the
 * container's only child. The media, impression and click callbacks do nothing.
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

import app.ads.AdLoader;

public class FbAdListener implements NativeAdListener {
    public final ShimmerFrameLayout shimmer;
    public final Activity activity;
    public final NativeAd ad;
    public final LinearLayout container;

    public FbAdListener(VideoAdapter videoAdapter, ShimmerFrameLayout shimmer, Activity activity, NativeAd ad, LinearLayout container) {
        this.shimmer = shimmer;
        this.activity = activity;
        this.ad = ad;
        this.container = container;
    }

    @Override
    public void onMediaDownloaded(Ad ad1) {
    }

    @Override
    public void onLoggingImpression(Ad ad1) {

    }

    @Override
    public void onError(Ad ad1, AdError adError) {
                adError.getErrorMessage();
                // Only the shimmer is touched here; the ad container keeps whatever visibility and
                // children it already had.
                shimmer.animate()
                        // Move the top of the view outside of the screen
                        .translationY(-shimmer.getHeight())
                        // Turn the alpha to 0%
                        .alpha(0.0f)
                        // make the animation 1000 ms long
                        .setDuration(1000)
                        // Set a listener so we can clean up after the animation is finished
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Clean up by hiding the view
                                super.onAnimationEnd(animation);
                                shimmer.setVisibility(View.GONE);
                            }
                        });
    }

    @Override
    public void onAdLoaded(Ad ad1) {
                LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(  R.layout.fb_ad_layout_150dp, null);
                // The layout is filled from the stored ad field, not from the callback's ad
                // argument, so the listener must be built with the same ad it is attached to.
                AdLoader.populateNativeAd(activity, ad, adView);
                // Add the Ad view into the ad container.
                container.setVisibility(View.VISIBLE);
                shimmer.setVisibility(View.GONE);
                // Clearing first keeps a single ad view in the container even if it already held
                // one.
                container.removeAllViews();
                container.addView(adView);
    }

    @Override
    public void onAdClicked(Ad ad1) {

    }
}
