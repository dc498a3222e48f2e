/*
 * Binds a RecyclerView over a mixed list of video paths and native ads in one of two layouts. The
 * vertical form shows a detailed row with size, resolution, name, folder and duration. The other
 * form shows a compact row with duration and thumbnail. getItemViewType picks the row kind, and
 * onBindViewHolder reads file metadata for videos or starts or reuses ad loads for ads. AdMob
 * results go to MobAdLoadListener2, AdMob failures go to AdFailAnimationListener2, and Facebook
 * results go to FbNativeAdListener2. Row taps go to the VideoClickListener and option taps go to
 * VideoOptionListener.
 */
package app.media.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import app.media.listener.VideoClickListener;
import hd.video.player.videoplayer.utils.FileUtils;

/**
 * A mixed list of videos and native ads. items holds video path Strings, Facebook NativeAd
 * objects, and, for each AdMob slot, either a loader builder or the loaded UnifiedNativeAd. The horizontal form
 * shows at most maxItems rows.
 */
public class VideoListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This receives the adapter position, the tapped path and the paths list on every video row
     * tap.
     */
    public VideoClickListener clickListener;
    /**
     * It is handed unchanged to every onVideoClick call, next to an adapter position that indexes
     * items, not this list.
     */
    public ArrayList<String> paths;
    /**
     * This flag chooses the row layout in onCreateViewHolder and which views VideoListHolder looks
     * up, and it lifts the maxItems cap in getItemCount. It must be set before holders are
     * created.
     */
    public boolean vertical;
    public VideoOptionListener optionListener;
    public Context context;
    public ArrayList<Object> items;
    /**
     * This is the row cap for the horizontal form only.
     */
    public int maxItems = 5;
    /**
     * The Facebook ads whose load has been started, so each slot requests its ad once.
     */
    public final HashSet<NativeAd> requestedAds = new HashSet<>();

    // 0 = video path, 1 = Facebook native ad, 2 = AdMob native ad
    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a String nor a NativeAd maps to type 2, so both an
        // AdLoader.Builder and a loaded UnifiedNativeAd take the AdMob path.
        if (items.get(position) instanceof String)
            return 0;
        else if(items.get(position) instanceof NativeAd)
            return 1;
        else return 2;
    }

    /**
     * As an inner class it reads vertical and the listeners of the enclosing adapter. Only the
     * views of the current layout are looked up, and the fields for the other layout stay null.
     */
    public class VideoListHolder extends RecyclerView.ViewHolder {
        public TextView videoLengthText;
        public ImageView thumbnailView;
        public LinearLayout optionsLayout;
        public ImageView openMenuButton;
        public ImageView gridThumbnailView;
        public TextView itemLengthText;
        public TextView displayNameText;
        public TextView folderNameText;
        public TextView resolutionText;
        public TextView sizeText;


        public VideoListHolder(View itemView) {
            super(itemView);
            if (!vertical) {
                this.videoLengthText = itemView.findViewById(R.id.itemTextVideoLength);
                this.thumbnailView = itemView.findViewById(R.id.itemImageThumbnail);
                this.optionsLayout = itemView.findViewById(R.id.itemLinearOption);
                // The null check lets the horizontal layout omit the options view. When it is
                // present it is hidden, so this form has no per-row menu.
                if (optionsLayout != null) {
                    optionsLayout.setVisibility(View.GONE);
                }
            } else {
                this.gridThumbnailView = itemView.findViewById(R.id.itemThumbnail);
                this.openMenuButton = itemView.findViewById(R.id.itemOpenMenu);
                this.itemLengthText = itemView.findViewById(R.id.itemLength);
                displayNameText = itemView.findViewById(R.id.itemDisplayName);
                sizeText = itemView.findViewById(R.id.itemSize);
                resolutionText = itemView.findViewById(R.id.itemResolution);
                folderNameText = itemView.findViewById(R.id.itemFolderName);
                final LinearLayout videoView = itemView.findViewById(R.id.itemVideoView);
                optionsLayout = itemView.findViewById(R.id.itemLinearOption);
                // Option clicks are wired only in the vertical form, and item_videolist_vertical
                // must contain itemLinearOption because nothing is null-checked here.
                optionsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Passes the full path, its last segment as the name, the menu button and
                        // getAdapterPosition(). For example, "/x/clip.mp4" gives "clip.mp4". This is valid only on
                        // video rows, where the item is a String.
                        optionListener.onOptionClick((String) getAdapter().items.get(getAdapterPosition()), ((String) getAdapter().items.get(getAdapterPosition())).split("/")[((String) getAdapter().items.get(getAdapterPosition())).split("/").length - 1], openMenuButton, getAdapterPosition());

                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while the data set changes has no row index and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The String cast holds because this listener exists only on VideoListHolder,
                    // which onCreateViewHolder creates for type 0 alone.
                    clickListener.onVideoClick(getAdapterPosition(), (String) getAdapter().items.get(getAdapterPosition()), paths);
                }
            });
        }

        /**
         * Gives the anonymous listeners a named handle on the enclosing adapter, whose items they
         * read at click time.
         */
        final VideoListAdapter2 getAdapter() {
            return VideoListAdapter2.this;
        }
    }

    /**
     * Callback for the options strip. It receives the path, the display name, the view to anchor a
     * menu on, and the adapter position.
     */
    public interface VideoOptionListener {
         void onOptionClick(String path, String name, View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the video layout for the current form, while types 1 and 2 share one ad
        // container layout and AdViewHolder.
        if (viewType == 0) {
            if(vertical){
                return new VideoListHolder(LayoutInflater.from(context).inflate(R.layout.item_videolist_vertical, parent, false));
            }
            else{
                return new VideoListHolder(LayoutInflater.from(this.context).inflate(R.layout.history_item, parent, false));
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container_videos, parent, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position)==0) {
            // A retriever is opened for each video bind, so metadata is read synchronously during
            // binding. It is released at the end of this branch.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource((String) this.items.get(position));
            } catch (RuntimeException e) {
                // A file the retriever cannot open reads as one without metadata.
            }
            // Duration comes back as a decimal millisecond string, so "83000" becomes 83000 ms. A
            // null result leaves 0.
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = 0;
            if (duration != null) {
                durationMs = Long.parseLong(duration);
            }
            if (!vertical) {
                ((VideoListHolder) holder).videoLengthText.setText(FileUtils.formatDuration(durationMs));
                Glide.with(context)
                        .load((String)items.get(position))
                        .transform(new CenterCrop(), new RoundedCorners(7))
                        .into(((VideoListHolder)holder).thumbnailView);

            }
            else{
                // With 1920 and 1080 the string passed on is "1920x1080".
                String videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // File.length gives 0 for a missing file, so the size then shows as zero.
                File file = new File((String) items.get(position));
                String resolution = videoWidth + "x" + videoHeight;
                // For "/a/b.mp4", fileName is "b.mp4" and folderName is "a". The path needs at least one "/"
                // for index length - 2 to exist.
                String fileName = ((String) items.get(position)).split("/")[((String) items.get(position)).split("/").length - 1];
                String folderName = ((String) items.get(position)).split("/")[((String) items.get(position)).split("/").length - 2];
                ((VideoListHolder) holder).sizeText.setText(FileUtils.formatSize(file.length()));
                ((VideoListHolder) holder).resolutionText.setText(FileUtils.formatResolution(resolution));
                ((VideoListHolder) holder).displayNameText.setText(fileName);
                ((VideoListHolder) holder).folderNameText.setText(folderName);
                ((VideoListHolder) holder).itemLengthText.setText(FileUtils.formatDuration(durationMs));
                Glide.with(context)
                        .load((String)items.get(position))
                        .transform(new CenterCrop(), new RoundedCorners(7))
                        .into(((VideoListHolder)holder).gridThumbnailView);
            }
            // The catch is required because release declares IOException in the SDK this code
            // compiles against.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignored) {
            }
        } else if (getItemViewType(position) == 1) {
            // Ads are bound only when FileUtils.isNetworkAvailable allows it. Otherwise the row shows
            // nothing.
            if (FileUtils.isNetworkAvailable(this.context)) {
                // The cast requires the adapter's context to be an Activity whenever an ad row is
                // bound.
                Activity activity = (Activity) this.context;
                LinearLayout adContainer = ((AdViewHolder) holder).adContainer;
                ShimmerFrameLayout shimmerLayout = ((AdViewHolder) holder).shimmerLayout;
                NativeAd nativeAd = (NativeAd) items.get(position);
                // A listener is built on every bind but attached only when a load starts below, so
                // only the holder views from the first bind ever receive its callbacks.
                FbNativeAdListener2 fbNativeAdListener = new FbNativeAdListener2(this, shimmerLayout, activity, nativeAd, adContainer);

                // Request the ad only the first time its slot is bound
                if (requestedAds.add(nativeAd)) {
                    NativeAd.NativeLoadAdConfig nativeLoadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(fbNativeAdListener).build();
                    nativeAd.loadAd(nativeLoadAdConfig);
                    // The shimmer shows and the container is emptied while the load runs, until
                    // FbNativeAdListener2 swaps in the ad or hides the shimmer.
                    shimmerLayout.setVisibility(View.VISIBLE);
                    shimmerLayout.startShimmer();
                    adContainer.removeAllViews();
                } else {
                    // A slot bound again starts no load. The ad is shown only if the earlier load
                    // has finished; otherwise the container stays empty and the shimmer is left as
                    // it was.
                    adContainer.removeAllViews();
                    if (nativeAd.isAdLoaded()) {
                        LinearLayout adView = (LinearLayout) LayoutInflater.from(activity)
                                .inflate(R.layout.fb_ad_layout_150dp, null);
                        app.ads.AdLoader.populateNativeAd(activity, nativeAd, adView);
                        adContainer.addView(adView);
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ((AdViewHolder) holder).clear();
            }
        } else if (getItemViewType(position) == 2) {
            if (FileUtils.isNetworkAvailable(this.context)) {
                Activity activity = (Activity) this.context;
                LinearLayout adContainer = ((AdViewHolder) holder).adContainer;
                ShimmerFrameLayout shimmerLayout = ((AdViewHolder) holder).shimmerLayout;
                // This view is inflated on every AdMob bind but used only when a load is started.
                // A loaded ad gets its own fresh view below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_mob_layout_150, null);

                // Once MobAdLoadListener2 has written the loaded ad into items, binds take this
                // branch and render the ad without a new request.
                if(items.get(position) instanceof UnifiedNativeAd){
                    adContainer.removeAllViews();
                    UnifiedNativeAdView loadedAdView = (UnifiedNativeAdView) activity.getLayoutInflater()
                            .inflate(R.layout.ad_mob_layout_150, null);
                    app.ads.AdLoader.populateUnifiedAd((UnifiedNativeAd)items.get(position), loadedAdView);
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(loadedAdView);
                }else{
                    shimmerLayout.setVisibility(View.VISIBLE);
                    shimmerLayout.startShimmer();
                    adContainer.removeAllViews();
                    // The list holds a loader builder until the ad has been loaded
                    AdLoader.Builder loaderBuilder = (AdLoader.Builder) items.get(position);
                    // The listener keeps items and this position so it can overwrite the builder
                    // entry with the ad once it arrives.
                    loaderBuilder.forUnifiedNativeAd(new MobAdLoadListener2(this, items, position, adView, shimmerLayout, adContainer));
                    // On failure, this holder's shimmer is hidden with the slide-up animation.
                    loaderBuilder.withAdListener(new AdFailAnimationListener2(this, shimmerLayout));
                    loaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().build());
                    // The same builder is reconfigured and built on each bind until its entry is
                    // replaced, so every bind before the ad arrives starts another request.
                    loaderBuilder.build().loadAd(new AdRequest.Builder().build());
                }
            } else {
                ((AdViewHolder) holder).clear();
            }

        }

    }

    @Override
    public int getItemCount() {
        // In the vertical form every item is a row. Otherwise 12 items give 5 rows and 3 items
        // give 3.
        return vertical?items.size():Math.min(items.size(), maxItems);
    }

    /**
     * The shared items list is stored by reference, and both this adapter and MobAdLoadListener2
     * read and change it.
     */
    public VideoListAdapter2(Context context, ArrayList<Object> items,
                             boolean vertical, ArrayList<String> paths, VideoClickListener videoClickListener, VideoOptionListener optionListener) {
        this.context = context;
        this.items = items;
        this.vertical = vertical;
        this.paths = paths;
        this.clickListener = videoClickListener;
        this.optionListener = optionListener;
    }


}
