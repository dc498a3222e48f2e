/*
 * Handles the first load of an ad slot in FolderListAdapter. When the ad loads, it inflates a
 * fresh ad layout, fills it from the stored ad and makes it the container's only child while
 * hiding the shimmer. On an error it slides the shimmer up by its height and fades it over 1000 ms
 * before setting it GONE. The remaining callbacks are empty.
 */
package app.media.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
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

public class VideoListAdListener implements NativeAdListener {
    public final ShimmerFrameLayout shimmer;
    public final Activity activity;
    public final NativeAd nativeAd;
    public final LinearLayout adContainer;

    /**
     * The adapter argument is accepted but not stored.
     */
    public VideoListAdListener(FolderListAdapter folderAdapter, ShimmerFrameLayout shimmer, Activity activity, NativeAd nativeAd, LinearLayout adContainer) {
        this.shimmer = shimmer;
        this.activity = activity;
        this.nativeAd = nativeAd;
        this.adContainer = adContainer;
    }
    @Override
    public void onError(Ad ad, AdError adError) {
        adError.getErrorMessage();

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
        @SuppressLint("InflateParams") LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_ad_layout_150dp, null);
        // Uses the stored nativeAd rather than the callback's ad argument, so this listener must
        // be the one attached to that ad's load.
        app.ads.AdLoader.populateNativeAd(activity,nativeAd,adView);

        adContainer.setVisibility(View.VISIBLE);
        shimmer.setVisibility(View.GONE);
        // Emptying before adding leaves exactly one ad view, even if the container already held an
        // earlier one.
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
