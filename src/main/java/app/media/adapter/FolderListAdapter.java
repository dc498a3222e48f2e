/*
 * Binds a RecyclerView list that mixes video rows with native ad slots, and picks each row's view
 * type from the runtime class of its item. Video rows get a Glide thumbnail, a formatted duration
 * and size, and click handlers that report through the two listener interfaces. An Audience
 * Network slot starts its load on its first bind, which requestedAds records, and later binds
 * rebuild the row from the loaded ad. An AdMob slot holds an AdLoader.Builder until
 * VideoListUnifiedAdCallback puts the loaded UnifiedNativeAd at the same index of the shared items
 * list, after which binds draw that ad directly. Ad rows are cleared while the network is
 * unavailable.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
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

import hd.video.player.videoplayer.activities.FolderToVideoListActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media.listener.VideoClickListener;
import app.media.model.VideoItem;
import hd.video.player.videoplayer.utils.FileUtils;

/**
 * Adapter for a mixed list of VideoItem rows and ad slots. A slot is an Audience Network
 * NativeAd, or an AdMob AdLoader.Builder that is later replaced by its UnifiedNativeAd.
 */
public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Used for resources and the network check, and cast to Activity for ad rows, so ad rows need
     * it to be an Activity or the cast throws.
     */
    public Context context;
    /**
     * Shared with the caller and changed by VideoListUnifiedAdCallback, which overwrites an AdMob
     * slot in place; its size is the row count.
     */
    public ArrayList<Object> items;
    /**
     * Passed unchanged to the click listener together with the clicked index.
     */
    public ArrayList<String> paths;
    public VideoClickListener clickListener;
    public FolderMenuListener menuListener;
    /**
     * The Facebook ads whose load has been started, so each slot requests its ad once, whatever
     * order the slots are bound in.
     */
    public final HashSet<NativeAd> requestedAds = new HashSet<>();


    /**
     * onBindViewHolder compares against these codes, and onCreateViewHolder gives 0 the video
     * layout and every other code the ad container; any other kind of item would get code 2 and be
     * cast to AdLoader.Builder when bound.
     */
    @Override
    public int getItemViewType(int position) {
        // Anything that is neither VideoItem nor NativeAd is type 2, covering both a pending
        // AdLoader.Builder and a loaded UnifiedNativeAd.
        if (items.get(position) instanceof VideoItem) {
            return 0; // represents a video item
        } else if (items.get(position) instanceof NativeAd) {
            return 1; // represents a Facebook native ad
        } else {
            return 2; // represents an AdMob native ad
        }
    }

    /**
     * Keeps the given lists themselves, not copies, so changes made through them elsewhere show up
     * here once the adapter is notified.
     */
    public FolderListAdapter(Context context, ArrayList<Object> items, ArrayList<String> paths, VideoClickListener clickListener, FolderMenuListener menuListener) {
        this.context = context;
        this.items = items;
        this.paths = paths;
        this.clickListener = clickListener;
        this.menuListener = menuListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes 1 and 2 share one ad layout and holder; only the bind step tells them apart.
        if (viewType == 0) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist_vertical, parent, false);
            return new FolderViewHolder(v1);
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
            String videoPath = ((VideoItem)items.get(position)).path;

            // A white spinner with stroke 5 and radius 30 is started here so it animates as the
            // placeholder until Glide puts the thumbnail in its place.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
            circularProgressDrawable.setStrokeWidth(5.0F);
            circularProgressDrawable.setCenterRadius(30.0F);
            circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.white));
            circularProgressDrawable.start();
            // The request is tied to the row view. CenterCrop runs before RoundedCorners, so the 5
            // px corners are cut on the cropped image rather than on one that gets trimmed later.
            RequestBuilder<Drawable> loadVideoThumbnail = Glide.with(holder.itemView).load(videoPath)
                    .placeholder(circularProgressDrawable)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(5)
                    );
            // Loading into the same ImageView replaces any request still running for it, so a
            // recycled row doesn't later show its previous item's thumbnail.
            loadVideoThumbnail.into(((FolderViewHolder)holder).thumbnail);

            ((FolderViewHolder)holder).folderName.setText(FolderToVideoListActivity.folderName);

            // Each field subtracts the larger units already shown. 3,725,000 ms gives 1 hour, 62 -
            // 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as 01:02:05. Hours are not
            // wrapped, so 100 hours prints as 100.
            long timeInMilliseconds =((VideoItem)items.get(position)).duration ;
            ((FolderViewHolder)holder).length.setText(String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(timeInMilliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds))));

            double fileSize = ((VideoItem) items.get(position)).size;

            double kb = (fileSize/1024.0);
            double mb = (kb/1024.0);
            double gb = (mb/1024.0);
            double tb = (gb/1024.0);
            String fileSizeString;
            DecimalFormat dec;
            dec = new DecimalFormat("0.00");

            // The largest unit whose value is above 1 is used. 5,242,880 bytes gives 5120 KB, 5.0
            // MB and 0.0049 GB, so it shows 5.00 MB. The test is strict, so exactly 1024 bytes
            // gives kb = 1.0 and shows as 1024.00 Bytes.
            if(tb>1) {
                fileSizeString = dec.format(tb).concat(" TB");
            }else if(gb>1){
                fileSizeString = dec.format(gb).concat(" GB");
            }else if(mb>1){
                fileSizeString = dec.format(mb).concat(" MB");
            }else if(kb>1){
                fileSizeString = dec.format(kb).concat(" KB");
            }else{
                fileSizeString = dec.format(fileSize).concat(" Bytes");
            }
            ((FolderViewHolder)holder).size.setText(fileSizeString);
            ((FolderViewHolder)holder).displayName.setText(((VideoItem)items.get(position)).name);
            ((FolderViewHolder)holder).resolution.setText(((VideoItem)items.get(position)).resolution);
        } else if(getItemViewType(position)==1 && FileUtils.isNetworkAvailable(context)){
            // Ad rows are only filled while the network is connected. Otherwise they show nothing.
            final Activity activity = (Activity) context;
            final LinearLayout adContainer = ((AdViewHolder)holder).adContainer;
            final ShimmerFrameLayout shimmer = ((AdViewHolder)holder).shimmerLayout;

            final NativeAd nativeAd = (NativeAd) items.get(position);
            // A listener is made on every bind, but only the one from the first bind is passed to
            // loadAd.
            VideoListAdListener nativeAdListener = new VideoListAdListener(FolderListAdapter.this,shimmer, activity, nativeAd, adContainer);

            // A Facebook ad slot loads the first time it is bound. Rebinding it reuses the loaded
            // ad.
            if(requestedAds.add(nativeAd)){
                // The shimmer shows while the request runs. The container is emptied so a recycled
                // holder doesn't show another slot's ad in the meantime. The listener fills it
                // when the load ends.
                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                shimmer.setVisibility(View.VISIBLE);
                shimmer.startShimmer();
                adContainer.removeAllViews();
            } else {

                // Emptied before refilling so a rebind doesn't stack ad views. If the first load
                // hasn't finished, the container stays empty here.
                adContainer.removeAllViews();
                if(nativeAd.isAdLoaded()) {

                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Add the Audience Network ad to the layout.
                    @SuppressLint("InflateParams") LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_ad_layout_150dp, null);
                    // A new layout is inflated with no parent and filled from the loaded ad, so
                    // every rebind builds a fresh view.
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
            // The same list as items, passed as a raw List so the callback can write the loaded ad
            // into it.
            final List adItems = items;
            // Only the pending path below uses this view; the loaded path inflates its own.
            final UnifiedNativeAdView unifiedAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_mob_layout_150,null);

            // Once the callback has swapped the loaded ad in, a bind only redraws it and requests
            // nothing.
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

                // Any code-2 item that isn't yet a UnifiedNativeAd must be an AdLoader.Builder, or
                // this cast throws.
                AdLoader.Builder nativeUnifiedAdLoader = (AdLoader.Builder) adItems.get(position);
                // The callback keeps this bind's position and writes the loaded ad to that index,
                // so later binds take the loaded path above.
                final VideoListUnifiedAdCallback unifiedAdLoadedCallback = new VideoListUnifiedAdCallback(FolderListAdapter.this, adItems, position, unifiedAdView, shimmer, adContainer);
                nativeUnifiedAdLoader.forUnifiedNativeAd(unifiedAdLoadedCallback);
                final VideoListShimmerFailListener adFailedListener = new VideoListShimmerFailListener(FolderListAdapter.this, shimmer);
                nativeUnifiedAdLoader.withAdListener(adFailedListener);
                nativeUnifiedAdLoader.withNativeAdOptions(new NativeAdOptions.Builder().build());
                // No record of started requests is kept for this ad type, so each bind of a slot
                // that is still pending configures the stored builder again and sends a new
                // request.
                nativeUnifiedAdLoader.build().loadAd(new AdRequest.Builder().build());
            }
        } else {
            ((AdViewHolder) holder).clear();
        }
    }

    /**
     * Counts ad slots as well as videos, since both sit in items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the video's path and name, the menu icon to anchor a menu to, and the row's current
     * position.
     */
    public interface FolderMenuListener {
        void onMenuClick(String videoPath, String videoTitle, View openMenu, int position);
    }

    /**
     * Created only for code-0 rows, so its click handlers cast the item at their position to
     * VideoItem.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, openMenu;
        public TextView displayName, folderName, size, length, resolution;
        public LinearLayout linearOption;
        public FolderViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.itemThumbnail);
            displayName = view.findViewById(R.id.itemDisplayName);
            size = view.findViewById(R.id.itemSize);
            length = view.findViewById(R.id.itemLength);
            resolution = view.findViewById(R.id.itemResolution);
            linearOption = view.findViewById(R.id.itemLinearOption);
            openMenu = view.findViewById(R.id.itemOpenMenu);
            folderName = view.findViewById(R.id.itemFolderName);

            // Listeners are set once per holder and read getAdapterPosition() at click time, so
            // they follow the row's current index. While the row is removed or the data set
            // changes it is NO_POSITION (-1), and the tap is ignored.
            linearOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    menuListener.onMenuClick(((VideoItem) items.get(getAdapterPosition())).path,((VideoItem) items.get(getAdapterPosition())).name, openMenu,getAdapterPosition());
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Sends the position in items, which counts any ad rows above this one, along
                    // with the video's path and the whole paths list.
                    clickListener.onVideoClick(getAdapterPosition(),((VideoItem) items.get(getAdapterPosition())).path, paths);
                }
            });
        }
    }
}
