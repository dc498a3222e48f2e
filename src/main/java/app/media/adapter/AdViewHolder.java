/*
 * Caches the two child views of an ad row so the adapter can fill, swap or blank the slot without
 * repeated lookups.
 */
package app.media.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.technozer.videoplayer.R;

/**
 * Holder of an ad row (ad_container_videos): the container the ad view goes into and the shimmer
 * placeholder shown while it loads.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout adContainer;
    public ShimmerFrameLayout shimmerLayout;

    public AdViewHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.adContainer);
        shimmerLayout = itemView.findViewById(R.id.shimmerLayout);
    }

    /**
     * Shows nothing, as an ad row does offline, so a recycled holder drops the ad or the running
     * shimmer of the slot it showed before.
     */
    public void clear() {
        adContainer.removeAllViews();
        // Only the shimmer is hidden; the container's own visibility is left as it was.
        shimmerLayout.setVisibility(View.GONE);
    }
}
