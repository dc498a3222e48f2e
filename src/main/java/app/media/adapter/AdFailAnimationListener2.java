/*
 * Hides an ad slot's shimmer placeholder for VideoListAdapter2 when an AdMob native ad fails to
 * load. It slides the shimmer up by its own height and fades it out over one second, then removes
 * it from layout.
 */
package app.media.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdFailAnimationListener2 extends AdListener {

    public final ShimmerFrameLayout shimmerLayout;

    public AdFailAnimationListener2(VideoListAdapter2 videoListAdapter, ShimmerFrameLayout shimmerLayout) {
        this.shimmerLayout = shimmerLayout;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError err) {
        // The height is read when the failure arrives, so a 150 px shimmer ends at translationY
        // -150 as alpha goes to 0.
        shimmerLayout.animate()
                .translationY(-shimmerLayout.getHeight())
                .alpha(0.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE comes only after the animation ends, so the fade is seen before the
                        // row's space collapses.
                        shimmerLayout.setVisibility(View.GONE);
                    }
                });
    }
}
