/*
 * Feeds a RecyclerView whose item list mixes video folders (Bucket) with ad slots. getItemViewType
 * picks the row kind from each item's runtime type, onCreateViewHolder inflates a folder layout
 * chosen by viewMode or a shared ad container, and onBindViewHolder fills it. Folder rows show a
 * video file count read from disk. In the vertical mode they also show a horizontal strip of the
 * folder's videos queried from MediaStore, and a tap hands the bucket to the listener as a
 * FolderSelectListener. When a network is available, Facebook ads are loaded once and tracked in
 * requestedAds; other ad slots hold an AdMob builder or an already loaded UnifiedNativeAd.
 */
package app.media.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.technozer.videoplayer.R;

import app.ads.AdLoader;
import app.media.folder.FolderSelectListener;
import hd.video.player.videoplayer.Bucket;
import hd.video.player.videoplayer.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each entry is a Bucket, a Facebook NativeAd, or an AdMob loader builder or loaded
     * UnifiedNativeAd; any type other than the first two is bound as an AdMob slot.
     */
    public ArrayList<Object> items;
    /**
     * Must be "Vertical" or "Grid". Both the layout choice and the holder's icon lookup read it.
     */
    public String viewMode;
    public Context context;    //Activity Context
    /**
     * Typed as an empty interface, but clicks cast it to FolderSelectListener, so the object
     * passed in must implement that as well.
     */
    public FolderClickListener listener;
    /**
     * The Facebook ads whose load has been started, so each slot requests its ad once.
     */
    public final HashSet<NativeAd> requestedAds = new HashSet<>();

    public FolderAdapter(Context context, ArrayList<Object> items, String viewMode, FolderClickListener listener) {
        this.context = context;
        this.items = items;
        this.viewMode = viewMode;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a folder. Types 1 and 2 both use the ad container layout and differ only in
        // how they are bound.
        if(viewType==0) {
            if(viewMode.equals("Vertical")) {
                return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folderlist, parent, false));
            } else if(viewMode.equals("Grid")){
                return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folderlist_grid, parent, false));
            }
            // Reached only when viewMode is neither of the two known values.
            return null;
        }
        else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container_videos, parent, false);
            return new AdViewHolder(view);
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)==0) {
            Bucket bucket = (Bucket) items.get(position);
            ((FolderViewHolder) holder).name.setText(bucket.getName());
            // Strips the last "/segment", e.g. "a/b/c" gives folder "c" and path "a/b". The count
            // below is taken in that path.
            String folder = bucket.getPath().split("/")[bucket.getPath().split("/").length-1];
            String path = bucket.getPath().substring(0, bucket.getPath().lastIndexOf("/"+folder));
            ((FolderViewHolder) holder).size.setText(new StringBuilder().append(getVideoCount(path)).append(" Files").toString());

            // Vertical rows also list the folder's videos. The MediaStore query runs on the
            // calling thread at every bind.
            if (viewMode.equals("Vertical")) {
                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ArrayList<String> list = new ArrayList<>();
                String[] projection = {
                        MediaStore.Video.Media.DATA
                };
                // Selects videos whose bucket id equals this folder's id, newest first by date
                // added.
                String select = MediaStore.Video.Media.BUCKET_ID +" =?";
                String bucketId = ((Bucket) items.get(position)).getId();
                Cursor cursor = context.getContentResolver().query(videoUri, projection, select,new String[] {bucketId},MediaStore.Video.Media.DATE_ADDED+ " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String videoPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                        File file = new File(videoPath);
                        // Entries whose file no longer exists on disk are dropped, and a path
                        // already seen is kept once. The contains check scans the whole list, so
                        // the work grows with the square of the folder size.
                        if (file.exists() && !list.contains(videoPath))
                            list.add(videoPath);
                    }
                    cursor.close();
                }
                ArrayList<String> videos = new ArrayList<>(list);
                // A fresh adapter and layout manager are set on the nested list at every bind, so
                // a recycled holder never shows the previous folder's videos.
                FolderVideoAdapter folderVideoAdapter = new FolderVideoAdapter(context, videos);
                ((FolderViewHolder) holder).videoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                ((FolderViewHolder) holder).videoList.setAdapter(folderVideoAdapter);
                ((FolderViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((FolderSelectListener) listener).onFolderSelected(((Bucket) items.get(position)).getId(), ((Bucket) items.get(position)).getName(), ((Bucket) items.get(position)).getPath());
                    }
                });
            } else if(viewMode.equals("Grid")){
                // Only the names "Camera" and "Videos" get an icon, by exact case-sensitive match.
                // Any other name, or no name, hides it, so a recycled holder does not keep the
                // previous icon.
                if(bucket.getName()!=null) {
                    if (bucket.getName().equals("Camera") && bucket.getName() != null) {
                        ((FolderViewHolder) holder).icon.setVisibility(View.VISIBLE);
                        ((FolderViewHolder) holder).icon.setImageResource(R.drawable.ic_g_camera);
                    } else if (bucket.getName().equals("Videos") && bucket.getName() != null) {
                        ((FolderViewHolder) holder).icon.setVisibility(View.VISIBLE);
                        ((FolderViewHolder) holder).icon.setImageResource(R.drawable.ic_g_video);
                    } else {
                        ((FolderViewHolder) holder).icon.setVisibility(View.GONE);
                    }
                } else {
                    ((FolderViewHolder) holder).icon.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((FolderSelectListener) listener).onFolderSelected(((Bucket) items.get(position)).getId(), ((Bucket) items.get(position)).getName(), ((Bucket) items.get(position)).getPath());
                    }
                });
            }
        } else if(getItemViewType(position)==1){
            // When offline, the ad holder is cleared instead of bound.
            if(FileUtils.isNetworkAvailable(context)){
                Activity activity = (Activity) context;
        ShimmerFrameLayout shimmerFrameLayout = ((AdViewHolder) holder).shimmerLayout;
        // The NativeAd object itself is the item, so the same instance is seen on every bind of
        // this slot and is what requestedAds tracks.
        NativeAd nativeAd = (NativeAd) items.get(position);
        LinearLayout  adContainer = ((AdViewHolder) holder).adContainer;
        NativeAdListener nativeAdListener = new ShimmerAdListener(this,shimmerFrameLayout,activity,nativeAd,adContainer);
        // Load the ad only the first time this slot is bound
        if(requestedAds.add(nativeAd)){
            // Recorded before loading, so rebinding this slot redraws instead of loading again.

            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            adContainer.removeAllViews();
        } else {
            // The ad was already requested, so only the view is rebuilt. If the ad has not
            // finished loading, the container stays empty and the shimmer is left as the earlier
            // bind set it.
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
                ShimmerFrameLayout shimmerFrameLayout = ((AdViewHolder) holder).shimmerLayout;
                LinearLayout  adContainer = ((AdViewHolder) holder).adContainer;
                // This view goes only to the load callback; the loaded branch below inflates its
                // own.
                UnifiedNativeAdView unifiedAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_mob_layout_150, null);
                // An item that is already a UnifiedNativeAd is drawn directly, with no new
                // request.
                if (items.get(position) instanceof UnifiedNativeAd) {
                    adContainer.removeAllViews();
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_mob_layout_150, null);
                    AdLoader.populateUnifiedAd((UnifiedNativeAd) items.get(position), adView);
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(adView);
                }else {
                    // Nothing records that this builder's load has started, so every bind that
                    // finds a builder here builds a loader and sends another request.
                    shimmerFrameLayout.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.startShimmer();
                    adContainer.removeAllViews();
                    // Until the ad is loaded, the list holds the loader builder at this position
                    com.google.android.gms.ads.AdLoader.Builder builder = (com.google.android.gms.ads.AdLoader.Builder) items.get(position);
                    builder.forUnifiedNativeAd(new UnifiedAdLoadedCallback(this, items, position, unifiedAdView, shimmerFrameLayout, adContainer));
                    builder.withAdListener(new ShimmerFailListener(this, shimmerFrameLayout));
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
        // A Bucket gives 0 and a Facebook NativeAd gives 1. Everything else, such as the AdMob
        // builder or a loaded ad, falls to 2.
        if(this.items.get(position) instanceof Bucket){
            return 0;
        } else if(this.items.get(position) instanceof NativeAd){
            return 1;
        } else{
            return 2;
        }

    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public TextView name, size;
        public LinearLayout layout;
        public RecyclerView videoList;
        public ImageView icon;
        public FolderViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.itemTextFolder);
            size = itemView.findViewById(R.id.itemTextFolderItemSize);
            layout = itemView.findViewById(R.id.itemLayoutFolder);
            videoList = itemView.findViewById(R.id.rvFolderVideos);
            // The icon view is looked up only for the grid layout. In vertical mode icon stays
            // null, and the bind code never touches it there.
            if(viewMode.equals("Grid")){
                icon = itemView.findViewById(R.id.imageInIcon);
            }
        }

    }
    /**
     * Counts the direct children of dirPath whose names end in one of twelve video extensions. The
     * match is case-sensitive, so "clip.MP4" is not counted, and subfolders are not searched. A
     * path that is not a readable directory makes listFiles return null, which gives 0.
     */
    private int getVideoCount(String dirPath) {
        int count = 0;
        File f = new File(dirPath);
        File[] files = f.listFiles();
        if (files != null)
            for (File file : files) {
                if (file.getName().endsWith(".mp4")
                        || file.getName().endsWith(".mkv")
                        || file.getName().endsWith(".flv")
                        || file.getName().endsWith(".avi")
                        || file.getName().endsWith(".wmv")
                        || file.getName().endsWith(".m4v")
                        || file.getName().endsWith(".mpv")
                        || file.getName().endsWith(".3gp")
                        || file.getName().endsWith(".3g2")
                        || file.getName().endsWith(".mov")
                        || file.getName().endsWith(".pva")
                        || file.getName().endsWith(".webm")) {
                    count++;
                }
            }
        return count;
    }
    /**
     * Declares no methods. The adapter only stores it and casts it to FolderSelectListener on
     * click.
     */
    public interface FolderClickListener {
    }
}
