/*
 * Handles only load failure of an AdMob request. It slides the shimmer up by its height while
 * fading it out over 1000 ms, then sets it GONE. The other callbacks keep AdListener's defaults,
 * and the first constructor argument is not stored.
 */
package app.media.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class ShimmerFailListener extends AdListener {
    public final ShimmerFrameLayout shimmer;

    public ShimmerFailListener(FolderAdapter folderAdapter, ShimmerFrameLayout shimmer) {
        this.shimmer = shimmer;
    }


    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        shimmer.animate().translationY(-shimmer.getHeight()).alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shimmer.setVisibility(View.GONE);
            }
        });
    }

}
