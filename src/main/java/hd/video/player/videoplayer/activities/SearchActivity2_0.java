/*
 * Builds the search result list once in onCreate from two parallel intent lists, names and file
 * paths, matched by index. Matching paths go to AdLoader to build the displayed list with ad
 * slots, while the adapter also keeps the plain results. The activity serves as both click
 * listeners: taps open the player, and row menus edit the favourites prefs.
 */
package hd.video.player.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.technozer.videoplayer.R;

import app.ads.AdLoader;
import app.media.adapter.VideoAdapter;
import app.media.listener.VideoClickListener;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.FileUtils;

import java.util.ArrayList;

/**
 * Search results: the main list's videos whose name contains the query, ignoring case, with
 * native ads mixed in. A tap plays; the row menu shares or toggles the favourite.
 */
public class SearchActivity2_0 extends BaseActivity implements VideoClickListener, VideoAdapter.VideoClickListener {

    public String query;
    /**
     * videoFiles must hold an entry for every index of videoNames, since the loop reads both by
     * the same index.
     */
    public ArrayList<String> videoFiles, videoNames, results;
    public ArrayList<Object> displayItems;
    public VideoAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        recyclerView = findViewById(R.id.rvSearch);
        TextView headerText = findViewById(R.id.txtSearchHeader);
        TextView noResultsText = findViewById(R.id.txtNoResults);
        findViewById(R.id.btnSearchBack).setOnClickListener(v -> finish());

        query = getIntent().getStringExtra("searchQuery");
        videoFiles = getIntent().getStringArrayListExtra("videoFileArrayList");
        videoNames = getIntent().getStringArrayListExtra("videoNameArrayList");
        headerText.setText(query);

        results = new ArrayList<>();
        for (int i = 0; i < videoNames.size(); i++) {
            // Both sides are lowercased, so query "cat" matches "My CAT clip"; a query with no
            // characters matches every name.
            if (videoNames.get(i).toLowerCase().contains(query.toLowerCase())) {
                results.add(videoFiles.get(i));
            }
        }
        // Ads are mixed into displayItems, so an index there need not match the same index in
        // results; the adapter is given both lists.
        displayItems = AdLoader.withAdSlots(context, results, AdConfig.searchNetwork, AdConfig.searchGoogleId, AdConfig.searchFbId);
        // The empty message depends on results, not displayItems, so ad entries alone never hide
        // it.
        noResultsText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new VideoAdapter(context, displayItems, results, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onVideoClick(int position, String videoPath, ArrayList<String> videoList) {
        // Passes on the position, path and list that the adapter reports, unchanged.
        startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("position", position)
                .putExtra("videoPath", videoPath)
                .putExtra("videoList", videoList));
    }

    @Override
    public void onOptionClick(String filepath, String fileName, View view, int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        // Only Share and the favourite toggle apply to a search result.
        popupMenu.getMenu().findItem(R.id.popupHide).setVisible(false);
        popupMenu.getMenu().findItem(R.id.popupProperties).setVisible(false);
        popupMenu.getMenu().findItem(R.id.popupDelete).setVisible(false);
        // A path is a favourite while it exists as a key in favourites; the title is fixed when
        // the menu opens.
        if (favourites.contains(filepath)) {
            popupMenu.getMenu().findItem(R.id.popupFavourite).setTitle("Remove As Favourite");
        } else {
            popupMenu.getMenu().findItem(R.id.popupFavourite).setTitle("Make As Favourite");
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.popupShare) {
                FileUtils.shareFile(context, filepath);
            } else if (item.getItemId() == R.id.popupFavourite) {
                // Checked again at click time, so the toggle follows the stored state. A favourite
                // is saved as its path with the value 1 and unmarked by removing the key.
                if (favourites.contains(filepath)) {
                    // apply changes the in-memory prefs at once and writes the file in the
                    // background.
                    favourites.edit().remove(filepath).apply();
                } else {
                    favourites.edit().putInt(filepath, 1).apply();
                }
            }
            return true;
        });
        popupMenu.show();
    }
}
