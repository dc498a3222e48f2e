/*
 * Lists the videos of one media-store folder, chosen by bucket id, with native ad entries mixed
 * into the rows. onCreate reads the folder's name and id from the intent, takes the sort order
 * from settings and starts FolderLoadTask. The task's doInBackground fills videoInfos through
 * loadVideos, and its onPostExecute, back on the main thread, builds items and paths and attaches
 * a FolderListAdapter. Row clicks open VideoPlayerActivity, and menu clicks open a popup whose
 * FolderMenuListener edits items, paths and adapter directly.
 */
package hd.video.player.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.FolderListAdapter;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.technozer.videoplayer.R;

import app.media.listener.VideoClickListener;
import app.media.model.VideoItem;

import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.DatabaseHelper;
import hd.video.player.videoplayer.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class FolderToVideoListActivity extends BaseActivity implements VideoClickListener, FolderListAdapter.FolderMenuListener {

    public ArrayList<VideoItem> videoInfos;
    /**
     * Static, so the header text is shared by every instance and keeps its last value when an
     * intent carries no extras.
     */
    public static String folderName;
    public RecyclerView recyclerView;
    public String folderId;
    public FolderListAdapter adapter;
    /**
     * Mixes VideoItem rows with NativeAd and AdLoader.Builder entries, so a row's index here is
     * not its index in paths or videoInfos.
     */
    public ArrayList<Object> items;
    /**
     * Video paths only, in list order, handed to the adapter together with items.
     */
    public ArrayList<String> paths;
    /**
     * Static and read by loadVideos on the background thread; onCreate sets it before the task
     * starts.
     */
    public static String sortOrder;
    public DatabaseHelper databaseHelper;

    @SuppressLint("StaticFieldLeak")
    public class FolderLoadTask extends AsyncTask<Void, Void, Void> {
        public Context context;
        public String folderId;

        public FolderLoadTask(Context context, String folderId) {
            this.context = context;
            this.folderId = folderId;
        }

        @Override
        public Void doInBackground(Void... params) {
            loadVideos(context, folderId);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Starting at -1 makes remCount equal i until the reset at i == 2. For 10 videos,
            // items becomes v0, v1, ad, v2 to v7, ad, v8, v9, which is twelve entries. Fewer than
            // 3 videos get no ad.
            int remCount = -1;
            items = new ArrayList<>();
            paths = new ArrayList<>();
            // A native ad goes before the third video and then before every sixth one after it
            for (int i = 0; i < videoInfos.size(); i++) {
                remCount++;
                if (i == 2) {
                    // An unrecognised folderVideoNetwork adds no ad. remCount is still reset, so
                    // later ads keep their spacing.
                    switch (AdConfig.folderVideoNetwork) {
                        case "Facebook":
                            items.add(new NativeAd(context, AdConfig.folderVideoFbId));
                            break;
                        case "Google":
                            // The Google entry is an AdLoader.Builder, not a loaded ad, so the
                            // adapter receives builders in those rows.
                            items.add(new AdLoader.Builder(context, AdConfig.folderVideoGoogleId));
                            break;
                        case "Any":
                            if (AdConfig.randomInRange(99, 1) == 0) {
                                items.add(new AdLoader.Builder(context, AdConfig.folderVideoGoogleId));
                            } else {
                                items.add(new NativeAd(context, AdConfig.folderVideoFbId));
                            }
                            break;
                    }
                    remCount = 0;
                }
                // After the reset, remCount reaches 6 at i == 8, 14 and so on, which puts the next
                // ad before those videos; the remCount != 0 test keeps the reset itself from
                // adding a second ad at i == 2.
                if (remCount % 6 == 0 && remCount != 0) {
                    switch (AdConfig.folderVideoNetwork) {
                        case "Facebook":
                            items.add(new NativeAd(context, AdConfig.folderVideoFbId));
                            break;
                        case "Google":
                            items.add(new AdLoader.Builder(context, AdConfig.folderVideoGoogleId));
                            break;
                        case "Any":
                            if (AdConfig.randomInRange(99, 1) == 0) {
                                items.add(new AdLoader.Builder(context, AdConfig.folderVideoGoogleId));
                            } else {
                                items.add(new NativeAd(context, AdConfig.folderVideoFbId));
                            }
                            break;
                    }

                }
                items.add(videoInfos.get(i));
                paths.add(videoInfos.get(i).path);
            }
            // The activity is passed twice, once for each listener interface it implements.
            adapter = new FolderListAdapter(context, items, paths, FolderToVideoListActivity.this, FolderToVideoListActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Runs on the background thread. sortOrder must be set first, because switching on a null
     * String throws. An unrecognised value leaves orderBy null, so the provider uses its
     * default order.
     */
    public void loadVideos(Context context, String folderId) {
        String orderBy = null;
        switch (sortOrder) {
            case "Date":
                orderBy = MediaStore.Video.Media.DATE_ADDED + " DESC";
                break;
            case "Size":
                orderBy = MediaStore.Video.Media.SIZE;
                break;
            case "Length":
                orderBy = MediaStore.Video.Media.DURATION;
                break;
            case "Title":
                orderBy = MediaStore.MediaColumns.TITLE + " COLLATE NOCASE ASC";
                break;
        }
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION};
        String selection = MediaStore.Video.Media.BUCKET_ID + " =?";
        // Only rows whose BUCKET_ID equals folderId are returned, in the order chosen above.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, new String[]{folderId}, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                Long duration = cursor.getLong(cursor.getColumnIndex(projection[1]));
                String resolution = cursor.getString(cursor.getColumnIndex(projection[2]));

                File file = new File(path);
                // Rows whose file is missing on disk are skipped. The listed scan keeps a path out
                // of videoInfos if it is already there, at a cost that grows with the square of
                // the row count.
                if (file.exists()) {
                    boolean listed = false;
                    for (VideoItem item : videoInfos) {
                        listed |= item.path.equals(path);
                    }
                    if (!listed) {
                        VideoItem videoInfo = new VideoItem();
                        videoInfo.path = path;
                        videoInfo.name = file.getName();
                        videoInfo.size = file.length();
                        videoInfo.duration = duration;
                        // Name and size come from the file, while duration and resolution come
                        // from the media-store row.
                        videoInfo.resolution = FileUtils.formatResolution(resolution);
                        videoInfos.add(videoInfo);
                    }
                }
            }
            cursor.close();
        }
    }

    @Override
    public void onVideoClick(int position, String videoPath, ArrayList<String> videoList) {
        // Opens the player with the clicked position, its path and the adapter's path list as
        // extras.
        startActivity(new Intent(new Intent(context, VideoPlayerActivity.class).putExtra("position", position).putExtra("videoPath", videoPath).putExtra("videoList", videoList)));
    }

    @Override
    public void onMenuClick(String path, String name, View view, int position) {
        // The popup is anchored at the row's menu view, and its favourite title reflects whether
        // the path is a key in favourites.
        PopupMenu menu = new PopupMenu(context, view);
        menu.getMenuInflater().inflate(R.menu.popup_menu, menu.getMenu());
        if (favourites.contains(path)) {
            menu.getMenu().findItem(R.id.popupFavourite).setTitle("Remove As Favourite");
        } else {
            menu.getMenu().findItem(R.id.popupFavourite).setTitle("Make As Favourite");
        }
        // A fresh FolderMenuListener for each popup carries this row's path, name and position.
        menu.setOnMenuItemClickListener(new FolderMenuListener(this, menu, path, name, position));
        menu.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_to_video_list);
        recyclerView = findViewById(R.id.rvVideoList);
        TextView textHeader = findViewById(R.id.textHeader);
        ImageView imgBack = findViewById(R.id.imageBack);
        // Created before the task because FolderMenuListener reads databaseHelper when hiding a
        // video.
        databaseHelper = new DatabaseHelper(context);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            folderName = bundle.getString("name");
            folderId = bundle.getString("id");
            bundle.getString("path");
        }
        // Must exist before the task runs, since loadVideos adds to it and checks it for
        // duplicates.
        videoInfos = new ArrayList<>();
        textHeader.setText(folderName);
        imgBack.setOnClickListener(view -> onBackPressed());
        // Defaults to "Date" when the setting is absent, which gives newest-first order by
        // DATE_ADDED.
        sortOrder = settings.getString("FilterVideoView", "Date");
        new FolderLoadTask(context, folderId).execute();
    }
}
