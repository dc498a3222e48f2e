/*
 * Lists the videos kept in the app's private "Locked Videos" folder and lets the user move each
 * one back out. onCreate collects the folder's file paths and, when there are any, starts
 * LoadVideosTask. That task reads each file's metadata off the main thread, then builds a display
 * list that mixes VideoInfo rows with native ad objects for VideoListAdapter3. Tapping a row opens
 * VideoPlayerActivity, and the row menu's "Unhide" entry looks up the file name in the stored
 * preferences to find where to move the file back to. The receiver registered in onCreate is
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package hd.video.player.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.technozer.videoplayer.R;

import app.media.adapter.VideoListAdapter3;
import common.base.helper.util.CommonUtils;
import app.media.player.core.callback.ContextCallback;
import app.media.listener.VideoClickListener;
import app.media.player.core.model.VideoInfo;
import app.media.player.core.util.ReceiverRegistrar;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class LockerActivity extends BaseActivity
        implements VideoClickListener, VideoListAdapter3.ItemListener {

    public RecyclerView recyclerView;
    public ArrayList<VideoInfo> videoInfos;
    public TextView headerText;
    /**
     * Full paths in the folder's listing order; they drive the task's loop and so the order of the
     * rows.
     */
    public ArrayList<String> lockedFilePaths;
    public VideoListAdapter3 adapter;
    public File lockedDir;
    /**
     * Snapshot of every stored preference, read as file name to original path; it stays null until
     * the task has run.
     */
    public Map<String, ?> hiddenEntries;
    /**
     * Video paths only, with no ad entries, handed to the player as its playlist.
     */
    public ArrayList<String> videoPaths;
    /**
     * Mixed VideoInfo and ad objects; adapter positions index into this list, ad rows included.
     */
    public ArrayList<Object> displayItems;
    public ReceiverRegistrar registrar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locker);

        recyclerView = findViewById(R.id.rvLockerVideos);
        headerText = findViewById(R.id.textHeader);
        headerText.setText("HIDE");

        String path = context.getFilesDir().getAbsolutePath() + "/Locked Videos";
        lockedDir = new File(path);
        // listFiles returns null when the folder is missing or unreadable, which leaves the path
        // list empty.
        File[] files = lockedDir.listFiles();

        lockedFilePaths = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                lockedFilePaths.add(f.getPath());
            }
        }


        // With no locked files no task runs, so the RecyclerView never gets an adapter.
        if (!lockedFilePaths.isEmpty()) {
            new LoadVideosTask().execute();
        }

        // Register a broadcast receiver that reports to the callback; onDestroy unregisters it.
        registrar = new ReceiverRegistrar(this);
        registrar.callback = new ContextCallback(this);
        // The inner-class syntax binds the new Receiver to this registrar instance.
        registrar.receiver = registrar.new Receiver();
        if (registrar.receiver != null) {
            registrar.context.registerReceiver(registrar.receiver, registrar.intentFilter);
        }

    }

    @Override
    public void onVideoClick(int position, String videoPath, ArrayList<String> videoPaths) {

        // The extra keys "position", "videoPath" and "videoList" are what the player reads, so
        // they must stay in step with it.
        startActivity(new Intent(new Intent(context, VideoPlayerActivity.class)
                .putExtra("position", position).putExtra("videoPath", videoPath)
                .putExtra("videoList", videoPaths)));

    }

    @Override
    public void showItemMenu(final String path, String title, View view, final int position) {

        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        // The hide item is reused and relabelled, so the click handler below still matches it by
        // R.id.popupHide.
        popupMenu.getMenu().findItem(R.id.popupHide).setTitle("Unhide");
        popupMenu.getMenu().findItem(R.id.popupFavourite).setVisible(false);
        popupMenu.getMenu().findItem(R.id.popupShare).setVisible(false);
        popupMenu.getMenu().findItem(R.id.popupProperties).setVisible(false);
        popupMenu.getMenu().findItem(R.id.popupDelete).setVisible(false);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.popupHide) {

                    popupMenu.dismiss();

                    for (Map.Entry<String, ?> entry : hiddenEntries.entrySet()) {

                        // The last "/" segment is the file name, so ".../Locked Videos/clip.mp4"
                        // gives "clip.mp4", which is matched against the preference keys.
                        String videoName = path.split("/")[path.split("/").length - 1];
                        if (videoName.equals(entry.getKey())) {

                            try {

                                // The stored value, as a string, is the destination, so the file
                                // returns to the location it was hidden from.
                                FileUtils.moveFile(new File(lockedDir + File.separator + videoName),
                                        new File(entry.getValue().toString()), false);

                                Toast.makeText(context, "Unlock Success", Toast.LENGTH_SHORT).show();
                                // position counts ad rows too, so removing by it takes out exactly
                                // the row that was tapped; if the move throws, the row stays and
                                // no toast shows.
                                displayItems.remove(position);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }


    @Override
    public void onBackPressed() {

        startActivity(new Intent(context, MainActivity.class));
        // finishAffinity closes every activity in this task after MainActivity has been started.
        beforeExit();
        finishAffinity();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate; without this call it would outlive the
        // activity.
        registrar.context.unregisterReceiver(registrar.receiver);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {

            // Keys that match no locked file name are simply never matched when unhiding.
            hiddenEntries = preferences.getAll();

            videoInfos = new ArrayList<>();

            for (int i = 0; i < lockedFilePaths.size(); i++) {

                File f = new File(lockedFilePaths.get(i));

                // Each file gets its own retriever, which is released once its three values have
                // been read.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(lockedFilePaths.get(i));
                } catch (RuntimeException e) {
                    // A damaged file stays listed, so it can still be unhidden; its metadata reads
                    // as missing below.
                }

                // A file without a readable duration shows 00:00.
                String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A duration text such as "90000" parses to 90000; a missing value falls back to
                // 0.
                long duration = durationText == null ? 0 : Long.parseLong(durationText);
                String dimension = CommonUtils.concat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),"x",retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                VideoInfo mediaItem = new VideoInfo();

                mediaItem.path = lockedFilePaths.get(i);
                mediaItem.name = f.getName();
                mediaItem.size = f.length();
                mediaItem.duration = FileUtils.formatDuration(duration);
                mediaItem.resolution = FileUtils.formatResolution(dimension);
                videoInfos.add(mediaItem);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            displayItems = new ArrayList<>();
            videoPaths = new ArrayList<>();
            // Traced through: a=0 and a=1 give add 0 and 1; a=2 inserts an ad before the third
            // video and resets add to 0; add then reaches 6 at a=8 and 12 at a=14, so an ad
            // follows every six further videos.
            int add = -1;
            for (int a = 0; a < videoInfos.size(); a++){
                add++;
                // native ad after the first two videos
                if (a==2)
                {
                    // A network value that matches no case adds no ad, but add is still reset
                    // below.
                    switch (AdConfig.hideNetwork) {
                        case "Google":
                            displayItems.add(new AdLoader.Builder(context, AdConfig.hideGoogleId));
                            break;
                        case "Facebook":
                            displayItems.add(new com.facebook.ads.NativeAd(context, AdConfig.hideFbId));
                            break;
                        case "Any":
                            // "Any" picks Google only when randomInRange returns 0; any other
                            // result picks Facebook.
                            if (AdConfig.randomInRange(99,1)==0)
                            {
                                displayItems.add(new AdLoader.Builder(context, AdConfig.hideGoogleId));
                            }
                            else {
                                displayItems.add(new com.facebook.ads.NativeAd(context, AdConfig.hideFbId));
                            }

                    }

                    // Resetting here makes the six-video count below start again from this third
                    // video.
                    add=0;
                }
                // multiple of six native ad
                if (add % 6 == 0 && add !=0)
                {
                    switch (AdConfig.hideNetwork) {
                        case "Google":
                            displayItems.add(new AdLoader.Builder(context, AdConfig.hideGoogleId));
                            break;
                        case "Facebook":
                            displayItems.add(new com.facebook.ads.NativeAd (context, AdConfig.hideFbId));
                            break;
                        case "Any":
                            if (AdConfig.randomInRange(99,1)==0)
                            {
                                displayItems.add(new AdLoader.Builder(context, AdConfig.hideGoogleId));
                            }
                            else {
                                displayItems.add(new NativeAd(context, AdConfig.hideFbId));
                            }

                    }
                }
                // Every video follows any ad inserted for it, so each ad sits directly above a
                // video row.
                displayItems.add(videoInfos.get(a));
                // Because videoPaths has no ad entries, its indexes differ from displayItems once
                // an ad has been added.
                videoPaths.add(videoInfos.get(a).path);
            }
            // The activity serves as both the click listener and the item-menu listener for the
            // adapter.
            adapter = new VideoListAdapter3 (context, displayItems,videoPaths, LockerActivity.this, LockerActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);

        }
    }

}
