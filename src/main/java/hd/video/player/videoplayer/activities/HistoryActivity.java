/*
 * Shows the paths stored in the history database as a list with native ad entries mixed in, built
 * on the main thread in onCreate from DatabaseHelper.getAllHistoryVideo. items holds the paths
 * plus ad objects, while videoPaths holds the paths alone. Both go to a VideoListAdapter2 whose
 * row clicks start VideoPlayerActivity and whose option clicks open a popup handled by
 * HistoryMenuListener. That listener and HistoryDeleteListener edit items, videoPaths and adapter
 * directly.
 */
package hd.video.player.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.VideoListAdapter2;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.technozer.videoplayer.R;

import app.media.listener.VideoClickListener;

import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Objects;

public class HistoryActivity extends BaseActivity implements VideoClickListener, VideoListAdapter2.VideoOptionListener {

    public RecyclerView recyclerView;
    public DatabaseHelper databaseHelper;
    public ArrayList<String> historyVideos;
    public ArrayList<String> videoPaths;
    /**
     * Holds history paths and ad objects, so indexes shift past each ad and differ from those in
     * videoPaths.
     */
    public ArrayList<Object> items;
    public VideoListAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        recyclerView = findViewById(R.id.rvHistory);
        historyVideos = new ArrayList<>();
        databaseHelper = new DatabaseHelper(context);
        // Replaces the empty list made just above.
        historyVideos = databaseHelper.getAllHistoryVideo();
        items = new ArrayList<>();
        videoPaths = new ArrayList<>();
        // With 10 history entries, items holds p0, p1, ad, p2 to p7, ad, p8, p9; fewer than 3
        // entries get no ad.
        int remCount = -1;
        // A native ad goes before the third video and then before every sixth one after it
        for (int i = 0; i < historyVideos.size(); i++) {
            remCount++;
            if (i == 2) {
                switch (AdConfig.historyNetwork) {
                    case "Facebook":
                        items.add(new NativeAd(context, AdConfig.historyFbId));
                        break;
                    case "Google":
                        items.add(new AdLoader.Builder(context, AdConfig.historyGoogleId));
                        break;
                    case "Any":
                        if (AdConfig.randomInRange(99, 1) == 0) {
                            items.add(new AdLoader.Builder(context, AdConfig.historyGoogleId));
                        } else {
                            items.add(new NativeAd(context, AdConfig.historyFbId));
                        }
                        break;
                }
                remCount = 0;
            }
            // remCount returns to 6 at i == 8, 14 and so on; the != 0 test stops a second ad right
            // after the reset at i == 2.
            if (remCount % 6 == 0 && remCount != 0) {
                switch (AdConfig.historyNetwork) {
                    case "Facebook":
                        items.add(new NativeAd(context, AdConfig.historyFbId));
                        break;
                    case "Google":
                        items.add(new AdLoader.Builder(context, AdConfig.historyGoogleId));
                        break;
                    case "Any":
                        if (AdConfig.randomInRange(99, 1) == 0) {
                            items.add(new AdLoader.Builder(context, AdConfig.historyGoogleId));
                        } else {
                            items.add(new NativeAd(context, AdConfig.historyFbId));
                        }
                        break;
                }

            }
            // The same path string goes into both lists, so videoPaths mirrors items without the
            // ads.
            items.add(historyVideos.get(i));
            videoPaths.add(historyVideos.get(i));
        }
        // With an empty history no adapter is attached, and adapter stays null.
        if (items.size() != 0) {
            adapter = new VideoListAdapter2(context, items, true, videoPaths, this, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onVideoClick(int position, String videoPath, ArrayList<String> videoList) {
        // Passes the clicked position, its path and the adapter's list to the player as extras.
        Objects.requireNonNull(context).startActivity(new Intent(new Intent(context, VideoPlayerActivity.class).putExtra("position", position).putExtra("videoPath", videoPath).putExtra("videoList", videoList)));
    }


    @Override
    public void onOptionClick(String path, String name, View view, int position) {
        // The popup's favourite title reflects whether the path is a key in favourites, and a new
        // HistoryMenuListener carries this row's path, name and position.
        PopupMenu menu = new PopupMenu(context, view);
        menu.getMenuInflater().inflate(R.menu.popup_menu, menu.getMenu());
        if (favourites.contains(path)) {
            menu.getMenu().findItem(R.id.popupFavourite).setTitle("Remove As Favourite");
        } else {
            menu.getMenu().findItem(R.id.popupFavourite).setTitle("Make As Favourite");
        }
        menu.setOnMenuItemClickListener(new HistoryMenuListener(this, menu, path, name, position));
        menu.show();
    }
}
