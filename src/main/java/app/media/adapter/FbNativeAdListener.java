/*
 * Handles the outcome of a Facebook native ad load for one ad slot. On success it inflates the
 * 150dp ad layout, fills it through AdLoader.populateNativeAd and puts it into the container in
 * place of the shimmer. On error it slides the shimmer up and fades it out, then removes it. The
 * activity, ad and views are fixed at construction. The impression, media and click callbacks do
 * nothing.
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

public class FbNativeAdListener implements NativeAdListener {

    public final ShimmerFrameLayout shimmerLayout;
    public final Activity activity;
    public final NativeAd nativeAd;
    public final LinearLayout adContainer;

    public FbNativeAdListener(VideoListAdapter videoListAdapter, ShimmerFrameLayout shimmerLayout,
                              Activity activity, NativeAd nativeAd, LinearLayout adContainer) {
        this.shimmerLayout = shimmerLayout;
        this.activity = activity;
        this.nativeAd = nativeAd;
        this.adContainer = adContainer;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        adError.getErrorMessage();

        // This is the same exit as the AdMob failure path: the shimmer rises by its own height and
        // fades to 0 over 1000 ms, then becomes GONE so the row collapses.
        shimmerLayout.animate()
                .translationY(-shimmerLayout.getHeight())
                .alpha(0.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        shimmerLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // With a null parent the layout root's XML layout params are dropped, and addView then
        // gives the view the container's default params.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fb_ad_layout_150dp, null);
        AdLoader.populateNativeAd(activity, nativeAd, adView);
        adContainer.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
        // Emptying the container before adding means the slot never holds two ad views at once.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }
}
