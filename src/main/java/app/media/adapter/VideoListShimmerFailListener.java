/*
 * Handles only load failure for each AdMob slot request in FolderListAdapter. It slides the
 * shimmer up by its height and fades it over 1000 ms, then sets it GONE. The adapter argument is
 * not stored.
 */
package app.media.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class VideoListShimmerFailListener extends AdListener {
    public final ShimmerFrameLayout shimmer;

    public VideoListShimmerFailListener(FolderListAdapter folderAdapter, ShimmerFrameLayout shimmer) {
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
