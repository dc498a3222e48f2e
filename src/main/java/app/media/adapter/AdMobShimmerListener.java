package app.media.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Hides an AdMob slot's shimmer when the load fails. The adapter argument is not stored.
 */
public class AdMobShimmerListener extends AdListener {
    public final ShimmerFrameLayout shimmer;

    public AdMobShimmerListener(VideoAdapter videoAdapter, ShimmerFrameLayout shimmer) {
        this.shimmer = shimmer;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Slides up by its own height and fades out over 1000 ms. Then it is set to GONE so it no
        // longer takes layout space.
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
}
