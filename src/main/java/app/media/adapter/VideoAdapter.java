/*
 * Feeds a RecyclerView whose item list mixes video file paths with native ad slots. A String item
 * is a video row: Glide loads its thumbnail, and its name, size, parent folder, length and
 * resolution are filled from the file and from MediaMetadataRetriever. A Facebook NativeAd item is
 * loaded once, tracked in requestedAds, and redrawn on later binds. Any other item is an AdMob
 * loader builder, which AdMobViewListener replaces in the list with the loaded ad; after that,
 * binds draw the ad directly. Row taps go to actionListener and option taps go to clickListener.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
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
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.technozer.videoplayer.R;

import app.ads.AdLoader;
import hd.video.player.videoplayer.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds String paths, Facebook NativeAd objects, and AdMob builders or their loaded
     * UnifiedNativeAd at the same index.
     */
    public ArrayList<Object> items;
    /**
     * Passed unchanged to onVideoClick with each row tap; the adapter itself never reads it.
     */
    public ArrayList<String> paths;
    public Context context;    //Activity Context
    public app.media.listener.VideoClickListener actionListener;
    /**
     * The Facebook ads whose load has been started. Binding a slot already in it takes the redraw
     * branch instead of starting another load.
     */
    public final HashSet<NativeAd> requestedAds = new HashSet<>();
    /**
     * The adapter's own VideoClickListener for the option area, separate from the
     * app.media.listener one used for row taps.
     */
    public VideoClickListener clickListener;

    public VideoAdapter(Context context, ArrayList<Object> items, ArrayList<String> paths, app.media.listener.VideoClickListener actionListener, VideoClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.paths = paths;
        this.actionListener = actionListener;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets the video layout; types 1 and 2 share the ad container.
        if(viewType==0) {
            return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_videolist_vertical, parent, false));
        }

        else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container_videos, parent, false);
            return new AdViewHolder(view);
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)==0) {
            // A spinning drawable that Glide shows until the thumbnail is ready.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.white));
            circularProgressDrawable.start();
            // Glide loads the thumbnail from the file path, center-crops it and then rounds it
            // with a 5-pixel radius. Binding to itemView ties the request to this row's view.
            Glide.with(((VideoViewHolder) holder).itemView).load((String) items.get(position)).placeholder(circularProgressDrawable).transform(new CenterCrop(),new RoundedCorners(5)).into(((VideoViewHolder) holder).thumbnail);
            // The File is used only for its name and its length, which is 0 for a missing file.
            File file = new File((String) items.get(position));
            ((VideoViewHolder) holder).displayName.setText(file.getName());
            ((VideoViewHolder) holder).sizeText.setText(FileUtils.formatSize(file.length()));
            String fullPath = (String) items.get(position);
            String segments[] = fullPath.split("/");
            // The name of the parent directory, e.g. "/sdcard/Movies/a.mp4" gives "Movies". The
            // path needs at least one slash before the file name.
            String folderName = segments[segments.length - 2];
            ((VideoViewHolder) holder).folderName.setText(folderName);
            // Metadata is read synchronously every time this row is bound. A file the retriever
            // cannot open reads as one without metadata.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource((String) items.get(position));
            } catch (RuntimeException e) {
                // Shown with an unknown length and resolution below.
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            try {
                // In recent Android SDKs release declares IOException, which the empty catch
                // absorbs.
                retriever.release();
            } catch (IOException ignored) {
            }
            // The duration is parsed as milliseconds. Without one the length shows as 0.
            long millSecond = duration == null ? 0 : Long.parseLong(duration);
            // The size's quality tier; a missing width or height reads as unreadable and shows "-".
            ((VideoViewHolder) holder).resolutionText.setText(FileUtils.formatResolution(videoWidth + "x" + videoHeight));
            ((VideoViewHolder) holder).lengthText.setText(FileUtils.formatDuration(millSecond));
            ((VideoViewHolder) holder).optionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the path, its last segment as the file name, the menu icon view, and
                    // the position captured when this row was bound.
                    clickListener.onOptionClick((String) items.get(position), ((String) items.get(position)).split("/")[((String) items.get(position)).split("/").length-1], ((VideoAdapter.VideoViewHolder) holder).openMenu,position);
                }
            });
        } else if(getItemViewType(position)==1){
            // Without a network connection the ad row shows nothing.
            if(FileUtils.isNetworkAvailable(context)){
                Activity activity = (Activity) context;
        ShimmerFrameLayout shimmerFrameLayout = ((AdViewHolder) holder).shimmerLayout;
        NativeAd nativeAd = (NativeAd) items.get(position);
        LinearLayout  adContainer = ((AdViewHolder) holder).adContainer;
        // The listener holds this slot's ad and views. Only the listener from the first bind is
        // attached to the load.
        NativeAdListener nativeAdListener = new FbAdListener(this, shimmerFrameLayout, activity, nativeAd, adContainer);
        // Load the ad only the first time this slot is bound
        if(requestedAds.add(nativeAd)){

            // add returns true only when the ad was not yet in the set, so only the first bind
            // starts a load. The shimmer then runs until FbAdListener hides it.
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            adContainer.removeAllViews();
        } else {
            // A later bind rebuilds the ad view from the already loaded ad. While the first load
            // is still running, the container is just emptied and the shimmer is left as it was.
            adContainer.removeAllViews();
            if (nativeAd.isAdLoaded()) {

                LayoutInflater inflater = LayoutInflater.from(activity);
                // Inflate the Ad view.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_ad_layout_150dp, null);
                // Add the Ad view into the ad container.
                AdLoader.populateNativeAd(activity, nativeAd, adView);
                adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);
            }
        }
            } else {
                ((AdViewHolder) holder).clear();
            }
        } else if(getItemViewType(position)==2){
        if(FileUtils.isNetworkAvailable(context)) {
            Activity activity = (Activity) context;
            ShimmerFrameLayout  shimmerFrameLayout = ((AdViewHolder) holder).shimmerLayout;
            LinearLayout  adContainer = ((AdViewHolder) holder).adContainer;
            // Used only by the load listener below; the loaded branch inflates a separate view.
            UnifiedNativeAdView unifiedAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_mob_layout_150, null);
           // Once AdMobViewListener has stored the loaded ad at this index, binds take this branch
           // and draw it without a request.
           if (items.get(position) instanceof UnifiedNativeAd) {
                adContainer.removeAllViews();
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_mob_layout_150, null);
                AdLoader.populateUnifiedAd((UnifiedNativeAd) items.get(position), adView);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(adView);
            }else {
            // No record is kept of a started AdMob load, so each bind that still finds the builder
            // here sends another request with new listeners.
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            adContainer.removeAllViews();
            // Until the ad is loaded, the list holds the loader builder at this position
            com.google.android.gms.ads.AdLoader.Builder builder = (com.google.android.gms.ads.AdLoader.Builder) items.get(position);
            // The listener gets items and this position so it can swap the builder for the loaded
            // ad.
            builder.forUnifiedNativeAd(new AdMobViewListener(this, items, position, unifiedAdView, shimmerFrameLayout, adContainer));
            // On failure the shimmer is animated away and the container is left empty.
            builder.withAdListener(new AdMobShimmerListener(this, shimmerFrameLayout));
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .build();

            builder.withNativeAdOptions(adOptions);
            com.google.android.gms.ads.AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder()
                    .build());
        }
        } else {
            ((AdViewHolder) holder).clear();
        }

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Video rows are identified by String items. A Facebook NativeAd gives 1, and every other
        // object, such as the AdMob builder or a loaded ad, gives 2.
        if(this.items.get(position) instanceof String){
            return 0;
        } else if(this.items.get(position) instanceof NativeAd){
            return 1;
        } else{
            return 2;
        }

    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView openMenu;
        public TextView displayName, sizeText, lengthText, resolutionText, folderName;
        public LinearLayout optionLayout;
        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.itemThumbnail);
            displayName = itemView.findViewById(R.id.itemDisplayName);
            sizeText = itemView.findViewById(R.id.itemSize);
            lengthText = itemView.findViewById(R.id.itemLength);
            resolutionText = itemView.findViewById(R.id.itemResolution);
            folderName = itemView.findViewById(R.id.itemFolderName);
            openMenu = itemView.findViewById(R.id.itemOpenMenu);
            optionLayout = itemView.findViewById(R.id.itemLinearOption);
            // The listener is set once per holder and reads the current adapter position on each
            // tap, so it stays correct after the holder is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item at that index is cast to String, so it has to be a video row. While
                    // the data set changes there is no index, and the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    actionListener.onVideoClick(getAdapterPosition(),(String) items.get(getAdapterPosition()),paths);
                }
            });
        }

    }
    /**
     * Called from a video row's option area with the file path, file name, menu icon view and bind
     * position.
     */
    public interface VideoClickListener {
        void onOptionClick(String filepath, String fileName, View view, int position);

    }



}
