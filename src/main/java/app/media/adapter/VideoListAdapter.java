/*
 * Binds the same mixed video-and-ad list as FolderListAdapter, but video rows take their folder
 * name from the path and their duration and size text from FileUtils. Click handlers are set on
 * each bind and keep that bind's position instead of reading it at click time. Audience Network
 * slots load once per NativeAd through requestedAds. AdMob slots send a request from their stored
 * AdLoader.Builder until a loaded UnifiedNativeAd takes its place in items. Ad rows are cleared
 * while the network is unavailable.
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

import app.media.folder.VideoListFragment;
import app.media.listener.VideoClickListener;
import app.media.model.VideoItem;
import hd.video.player.videoplayer.utils.FileUtils;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public Context context;
    /**
     * Shared with the caller; AdMob slots in it are overwritten in place once their ad loads.
     */
    public ArrayList<Object> items;
    public ArrayList<String> paths;
    public VideoClickListener clickListener;
    public VideoMenuListener menuListener;
    /**
     * The Facebook ads whose load has been started, so each slot requests its ad once, whatever
     * order the slots are bound in.
     */
    public final HashSet<NativeAd> requestedAds = new HashSet<>();
    /**
     * Raised on every bind of a video row, including rebinds of rows already shown, so it counts
     * binds rather than naming a row. Starting at -1 makes the first bind 0.
     */
    public int videoIndex = -1;


    /**
     * Codes as in FolderListAdapter: 0 for a video, 1 for an Audience Network ad, and 2 for
     * anything else, which binding treats as an AdMob builder or loaded ad.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof VideoItem) {
            return 0; // represents a video item
        } else if (items.get(position) instanceof NativeAd) {
            return 1; // represents a Facebook native ad
        } else {
            return 2; // represents an AdMob native ad
        }
    }

    public VideoListAdapter(Context context, ArrayList<Object> items, ArrayList<String> paths, VideoClickListener clickListener, VideoMenuListener menuListener) {
        this.context = context;
        this.items = items;
        this.paths = paths;
        this.clickListener = clickListener;
        this.menuListener = menuListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes 1 and 2 share the ad container layout and holder.
        if (viewType == 0) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist_vertical, parent, false);
            return new VideoViewHolder(v1);
        } else {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container_videos, parent, false);
            return new AdViewHolder(v1);
        }
    }

    /**
     * Video rows are always filled. Ad rows are filled only while FileUtils reports a network;
     * otherwise the last branch clears the holder.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position)==0){
            videoIndex++;
            String videoPath = ((VideoItem)items.get(position)).path;
            // Takes the second-to-last path segment. /storage/emulated/0/Movies/clip.mp4 splits
            // into six parts, and index 4 is Movies. A path that splits into a single part gives
            // index -1 and throws.
            String folderName = videoPath.split("/")[videoPath.split("/").length-2];
            ((VideoViewHolder)holder).folderName.setText(folderName);

            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
            circularProgressDrawable.setStrokeWidth(5.0F);
            circularProgressDrawable.setCenterRadius(30.0F);
            circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.white));
            circularProgressDrawable.start();
            // The request is tied to the row view. The crop runs before the 5 px corner rounding,
            // and loading into the same ImageView replaces a request still running for a recycled
            // row.
            RequestBuilder<Drawable> loadVideoThumbnail = Glide.with(holder.itemView).load(videoPath)
                    .placeholder(circularProgressDrawable)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(5)
                    );
            loadVideoThumbnail.into(((VideoViewHolder)holder).thumbnail);
            ((VideoViewHolder)holder).length.setText(FileUtils.formatDuration(((VideoItem)items.get(position)).duration));
            ((VideoViewHolder)holder).size.setText(FileUtils.formatSize(((VideoItem)items.get(position)).size));
            ((VideoViewHolder)holder).displayName.setText(((VideoItem)items.get(position)).name);
            ((VideoViewHolder)holder).resolution.setText(((VideoItem)items.get(position)).resolution);


            ((VideoViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at this bind, not the adapter position at click
                    // time; it indexes items, ad rows included.
                    clickListener.onVideoClick(position,((VideoItem) items.get(position)).path, paths);
                }
            });

            ((VideoViewHolder)holder).linearOption.setOnClickListener(new View.OnClickListener() {
                // menuListener must be a VideoListFragment or this cast throws. The menu gets the
                // path, the name, the menu icon as anchor and the bind-time position.
                @Override
                public void onClick(View v) {
                    ((VideoListFragment) menuListener).showVideoMenu(((VideoItem) items.get(position)).path,((VideoItem) items.get(position)).name, ((VideoViewHolder)holder).openMenu,position);
                }
            });

        } else if(getItemViewType(position)==1 && FileUtils.isNetworkAvailable(context)){
            // Ad rows are filled only while the network is connected. Offline they show nothing.
            final Activity activity = (Activity) context;
            final LinearLayout adContainer = ((AdViewHolder)holder).adContainer;
            final ShimmerFrameLayout shimmer = ((AdViewHolder)holder).shimmerLayout;

            final NativeAd nativeAd = (NativeAd) items.get(position);
            // A listener is made on each bind, but only the one from the first bind is attached to
            // a load.
            FbNativeAdListener nativeAdListener = new FbNativeAdListener(VideoListAdapter.this,shimmer, activity, nativeAd, adContainer);

            // The first bind of a slot starts its load. Binding it again reuses the ad once loaded.
            if(requestedAds.add(nativeAd)){
                // While the ad loads, the shimmer shows and the container is emptied so a recycled
                // holder doesn't keep another slot's ad.
                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                shimmer.setVisibility(View.VISIBLE);
                shimmer.startShimmer();
                adContainer.removeAllViews();
            } else {

                // Emptied before refilling so views don't stack. If the first load is still
                // running, the container stays empty here.
                adContainer.removeAllViews();
                if(nativeAd.isAdLoaded()) {

                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Add the Audience Network ad to the layout.

                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_ad_layout_150dp, null);
                    // A fresh layout is inflated with no parent and filled from the loaded ad on
                    // each rebind.
                    app.ads.AdLoader.populateNativeAd(activity,nativeAd, adView);
                    adContainer.addView(adView);
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        else if(getItemViewType(position)==2&& FileUtils.isNetworkAvailable(context)){

            final Activity activity = (Activity) context;
            final LinearLayout adContainer = ((AdViewHolder)holder).adContainer;
            final ShimmerFrameLayout shimmer = ((AdViewHolder)holder).shimmerLayout;
            // The same list as items, passed raw so the callback can put the loaded ad at this
            // index.
            final List adItems = items;
            final UnifiedNativeAdView unifiedAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_mob_layout_150,null);

            // A slot that already holds its loaded ad is only redrawn; no request is made.
            if(adItems.get(position) instanceof UnifiedNativeAd){
                adContainer.removeAllViews();
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_mob_layout_150,null);
                app.ads.AdLoader.populateUnifiedAd((UnifiedNativeAd) adItems.get(position),adView);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(adView);
            } else {
                shimmer.setVisibility(View.VISIBLE);
                shimmer.startShimmer();
                adContainer.removeAllViews();

                // A pending code-2 item must be an AdLoader.Builder, or this cast throws.
                AdLoader.Builder nativeUnifiedAdLoader = (AdLoader.Builder) adItems.get(position);
                MobAdLoadListener unifiedAdLoadedCallback = new MobAdLoadListener(this, adItems, position, unifiedAdView, shimmer, adContainer);
                nativeUnifiedAdLoader.forUnifiedNativeAd(unifiedAdLoadedCallback);
                final AdFailAnimationListener adFailedListener = new AdFailAnimationListener(this, shimmer);
                nativeUnifiedAdLoader.withAdListener(adFailedListener);
                nativeUnifiedAdLoader.withNativeAdOptions(new NativeAdOptions.Builder().build());
                // No record of started requests is kept for this ad type, so each bind of a slot
                // that is still pending configures the stored builder again and sends another
                // request.
                nativeUnifiedAdLoader.build().loadAd(new AdRequest.Builder().build());
            }
        } else {
            ((AdViewHolder) holder).clear();
        }
    }

    /**
     * Includes ad slots, since they sit in items with the videos.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * anchorView is the row's menu icon, and position is the index in items at bind time.
     */
    public interface VideoMenuListener {
        void showVideoMenu(String videoPath, String videoTitle, View anchorView, int position);
    }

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
