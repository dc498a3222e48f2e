/*
 * Shows the locker's video list with native ads between rows in one RecyclerView. Item type comes
 * from the runtime class of each entry: VideoInfo rows use the vertical video layout, while both
 * ad kinds share the ad container layout and AdViewHolder. Facebook slots load once per NativeAd,
 * tracked in requestedAds. AdMob slots start a request on every bind while they still hold a
 * Builder, and are drawn straight from the UnifiedNativeAd once the slot holds one. With no
 * network, every ad row is blanked.
 */
package app.media.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.ads.NativeAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.technozer.videoplayer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.media.listener.VideoClickListener;
import app.media.player.core.model.VideoInfo;
import hd.video.player.videoplayer.utils.FileUtils;

/**
 * VideoListAdapter's mixed list for VideoInfo rows: items holds VideoInfo rows plus ad slots, a
 * Facebook NativeAd or an AdLoader.Builder that later becomes a UnifiedNativeAd.
 */
public class VideoListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<Object> items;
    /**
     * Forwarded unchanged to the click listener; it is separate from items, which also holds ad
     * slots.
     */
    public ArrayList<String> paths;
    public VideoClickListener clickListener;
    public ItemListener itemListener;
    /**
     * The Facebook ads whose load has been started, so each slot requests its ad once, whatever
     * order the slots are bound in.
     */
    public final HashSet<NativeAd> requestedAds = new HashSet<>();

    /**
     * The caller's items list is kept by reference, so the adapter sees later changes to it once
     * it is notified.
     */
    public VideoListAdapter3(Context context, ArrayList<Object> items, ArrayList<String> paths, VideoClickListener clickListener, ItemListener itemListener) {
        this.context = context;
        this.items = items;
        this.paths = paths;
        this.clickListener = clickListener;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the fallback: it covers a Builder still waiting, a UnifiedNativeAd already in
        // the slot, and any other object.
        if (items.get(position) instanceof VideoInfo) {
            return 0; // represents a video item
        } else if (items.get(position) instanceof NativeAd) {
            return 1; // represents a Facebook native ad
        } else {
            return 2; // represents an AdMob native ad
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist_vertical, parent, false);
            return new VideoViewHolder(v1);
        } else {
            // Types 1 and 2 share one layout and holder; the bind code tells them apart.
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container_videos, parent, false);
            return new AdViewHolder(v1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            final VideoInfo video = (VideoInfo) items.get(position);
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // The folder is the second-to-last path segment, e.g. "Locked Videos".
            videoHolder.folderName.setText(video.path.split("/")[video.path.split("/").length - 2]);

            // A new spinner is made on every bind and serves as Glide's placeholder until the
            // frame from the video file arrives; its sizes are in pixels.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
            circularProgressDrawable.setStrokeWidth(5.0F);
            circularProgressDrawable.setCenterRadius(30.0F);
            circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.white));
            circularProgressDrawable.start();
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
            // image that fills the view.
            RequestBuilder<Drawable> loadVideoThumbnail = Glide.with(holder.itemView).load(video.path)
                    .placeholder(circularProgressDrawable)
                    .transform(new CenterCrop(), new RoundedCorners(5));
            loadVideoThumbnail.into(videoHolder.thumbnail);
            videoHolder.length.setText(video.duration);
            videoHolder.size.setText(FileUtils.formatSize(video.size));
            videoHolder.displayName.setText(video.name);
            videoHolder.resolution.setText(video.resolution);

            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index in items, ad slots counted, as captured when the row
                    // was bound.
                    clickListener.onVideoClick(position, video.path, paths);
                }
            });
            videoHolder.linearOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's menu icon view along with the path and name.
                    itemListener.showItemMenu(video.path, video.name, videoHolder.openMenu, position);
                }
            });
        } else if (getItemViewType(position) == 1 && FileUtils.isNetworkAvailable(context)) {
            // Ad rows are filled only while FileUtils.isNetworkAvailable reports a connection;
            // offline they drop to the final else and are cleared.
            final Activity activity = (Activity) context;
            final LinearLayout adContainer = ((AdViewHolder) holder).adContainer;
            final ShimmerFrameLayout shimmer = ((AdViewHolder) holder).shimmerLayout;
            final NativeAd nativeAd = (NativeAd) items.get(position);
            // Built on every bind but handed to the SDK only when this bind starts the load,
            // holding the views of the holder that started it.
            FbNativeAdListener3 nativeAdListener = new FbNativeAdListener3(this, shimmer, activity, nativeAd, adContainer);

            // As in VideoListAdapter, the first bind of a slot starts its load.
            if (requestedAds.add(nativeAd)) {
                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                shimmer.setVisibility(View.VISIBLE);
                shimmer.startShimmer();
                // Emptied so a recycled holder shows no earlier ad under the shimmer while this
                // one loads.
                adContainer.removeAllViews();
            } else {
                // Later binds, for example when scrolling back, show the ad straight from the
                // NativeAd if it has arrived, and otherwise leave the container empty.
                adContainer.removeAllViews();
                if (nativeAd.isAdLoaded()) {
                    LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fb_ad_layout_150dp, null);
                    app.ads.AdLoader.populateNativeAd(activity, nativeAd, adView);
                    adContainer.addView(adView);
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        } else if (getItemViewType(position) == 2 && FileUtils.isNetworkAvailable(context)) {
            final Activity activity = (Activity) context;
            final LinearLayout adContainer = ((AdViewHolder) holder).adContainer;
            final ShimmerFrameLayout shimmer = ((AdViewHolder) holder).shimmerLayout;
            // Passed with position to MobAdLoadListener3, so the listener holds the same list the
            // adapter reads, not a copy.
            final List adItems = items;
            // Inflated on every type-2 bind and used either for the ad already in the slot or
            // handed to the load listener.
            final UnifiedNativeAdView unifiedAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_mob_layout_150, null);

            // A slot already holding a UnifiedNativeAd is filled without a new request.
            if (adItems.get(position) instanceof UnifiedNativeAd) {
                adContainer.removeAllViews();
                app.ads.AdLoader.populateUnifiedAd((UnifiedNativeAd) adItems.get(position), unifiedAdView);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(unifiedAdView);
            } else {
                shimmer.setVisibility(View.VISIBLE);
                shimmer.startShimmer();
                adContainer.removeAllViews();
                // Anything in a type-2 slot that is not a UnifiedNativeAd must be a Builder, or
                // this cast fails. Each bind of a Builder slot configures it and sends a request,
                // and nothing like requestedAds records it.
                AdLoader.Builder nativeUnifiedAdLoader = (AdLoader.Builder) adItems.get(position);
                nativeUnifiedAdLoader.forUnifiedNativeAd(new MobAdLoadListener3(this, adItems, position, unifiedAdView, shimmer, adContainer));
                nativeUnifiedAdLoader.withAdListener(new AdFailAnimationListener3(this, shimmer));
                nativeUnifiedAdLoader.withNativeAdOptions(new NativeAdOptions.Builder().build());
                nativeUnifiedAdLoader.build().loadAd(new AdRequest.Builder().build());
            }
        } else {
            ((AdViewHolder) holder).clear();
        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad entries.
        return items.size();
    }

    public interface ItemListener {
        void showItemMenu(String path, String title, View view, int position);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; it caches the views of one
     * video row.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, openMenu;
        public TextView displayName, folderName, size, length, resolution;
        public LinearLayout linearOption;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.itemThumbnail);
            displayName = view.findViewById(R.id.itemDisplayName);
            size = view.findViewById(R.id.itemSize);
            length = view.findViewById(R.id.itemLength);
            resolution = view.findViewById(R.id.itemResolution);
            folderName = view.findViewById(R.id.itemFolderName);
            openMenu = view.findViewById(R.id.itemOpenMenu);
            linearOption = view.findViewById(R.id.itemLinearOption);
        }
    }
}
