/*
 * Lists the device's videos from MediaStore with ads mixed in, along with a horizontal row of
 * recently played videos read from the database, and handles the actions on each video: play,
 * hide, share, properties, delete and favourite. onCreateView wires the views and listeners, then
 * starts both loads. VideoLoadTask queries MediaStore in the background, then on the main thread
 * rebuilds displayItems and videoPaths and sets a new adapter. HistoryLoadTask fills historyList
 * and rebuilds the history row. The sort choice lives in the "AppData" preferences under
 * "FilterVideoView", so the sort dialog only stores it and reruns the scan; the history row is
 * reloaded by the player's static hook, by onResume when MainApplication.dataChanged is set, and
 * by hiding a played video.
 */
package app.media.folder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.technozer.videoplayer.R;

import app.media.adapter.VideoListAdapter;
import app.media.adapter.VideoListAdapter2;

import app.media.listener.VideoClickListener;
import app.media.model.VideoItem;

import hd.video.player.videoplayer.MainApplication;
import hd.video.player.videoplayer.activities.MainActivity;
import hd.video.player.videoplayer.activities.VideoPlayerActivity;
import hd.video.player.videoplayer.activities.SearchActivity2_0;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.DatabaseHelper;
import hd.video.player.videoplayer.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

/**
 * Serves as the click listener and menu listener for the adapters it builds, and as the
 * pull-to-refresh listener; each of these callbacks reaches back into the lists below.
 */
public class VideoListFragment extends Fragment implements VideoClickListener, VideoListAdapter.VideoMenuListener, SwipeRefreshLayout.OnRefreshListener {

    //handle db
    public DatabaseHelper databaseHelper;

    //all video item list
    public ArrayList<VideoItem> videoItems;
    /**
     * Rows handed to the list adapter in display order: VideoItem entries with ad objects
     * (AdLoader.Builder or NativeAd) mixed in, so its indexes are adapter positions rather than
     * videoItems indexes.
     */
    public ArrayList<Object> displayItems;
    /**
     * Paths of the listed videos only, in scan order; the adapter gets this list and it reaches
     * the player as the playlist.
     */
    public ArrayList<String> videoPaths;

    //view
    public VideoListAdapter videoAdapter;
    public RecyclerView videoRecyclerView;
    /**
     * Holds the stored sort name ("Title", "Date", "Size" or "Length") while the sort dialog is
     * built, and the MediaStore sort clause derived from it while a scan runs.
     */
    public String sortColumn;
    /**
     * Size filter read by each scan: "SmallFiles", "LargeFiles", or any other value for all
     * videos; loadVideos sets it to "All".
     */
    public String filterType;
    public ImageView sortButton, deleteHistoryButton;
    public TextView noVideosText, historyTitleText;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Paths from the history table. loadHistory and HistoryLoadTask replace the list rather than
     * editing the shown one, and the history adapter is given copies of it.
     */
    public ArrayList<String> historyList = new ArrayList<>();
    public VideoListAdapter2 historyAdapter;
    public RecyclerView historyRecyclerView;

    //shared preference
    public SharedPreferences favouritePrefs, appPrefs;

    //the player's hook that reloads the history row
    public final Runnable historyRefresh = this::loadHistory;


    /**
     * Finds the views, opens the database helper and both preference files, and registers with
     * MainActivity for the fragment listener and for search. It then sets the player hook and
     * starts the video scan and the history load, and only after that sets up scrolling, sorting
     * and pull-to-refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_2_0, container, false);

        videoRecyclerView = rootView.findViewById(R.id.rvVideos);
        noVideosText = rootView.findViewById(R.id.txtNoVideos);

        historyRecyclerView = rootView.findViewById(R.id.rvHistory);
        deleteHistoryButton = rootView.findViewById(R.id.imageDelete);
        historyTitleText = rootView.findViewById(R.id.txtHistory);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);
        sortButton = rootView.findViewById(R.id.imageVideosSorting);

        databaseHelper = new DatabaseHelper(getContext());

        // Favourites are keys in this file: a video's path mapped to 1, tested only with contains.
        favouritePrefs = getContext().getSharedPreferences("VideoMarkAsFav", Context.MODE_PRIVATE);
        appPrefs = getContext().getSharedPreferences("AppData", Context.MODE_PRIVATE);

        ((MainActivity) Objects.requireNonNull(getActivity())).setVideoFragmentListener(new VideoFragmentListener(this));
        ((MainActivity) Objects.requireNonNull(getActivity())).setSearchListener(query -> {
            // Search sends the current videoItems as two parallel lists, with paths and file names
            // at the same indexes. While a scan is running, videoItems is the fresh empty list
            // from onPreExecute, so a search started then gets no videos.
            ArrayList<String> videoList = new ArrayList<>();
            ArrayList<String> videoNameList = new ArrayList<>();
            for (int i = 0; i < videoItems.size(); i++) {
                videoList.add(videoItems.get(i).path);
                videoNameList.add(videoItems.get(i).name);
            }
            // The search screen receives the query and both lists as extras, so it searches the
            // names from the last completed scan.
            startActivity(new Intent(getContext(), SearchActivity2_0.class)
                    .putExtra("searchQuery", query)
                    .putExtra("videoFileArrayList", videoList)
                    .putExtra("videoNameArrayList", videoNameList));
        });

        // Clears every history record and hides the row, its title and this button at once,
        // without rerunning HistoryLoadTask.
        deleteHistoryButton.setOnClickListener(v -> {
            databaseHelper.deleteAllRecords();
            historyRecyclerView.setVisibility(View.GONE);
            deleteHistoryButton.setVisibility(View.GONE);
            historyTitleText.setVisibility(View.GONE);
        });

        // Static hook so the player can refresh the history row once playback has finished. It is
        // dropped again with this view.
        VideoPlayerActivity.playbackCallback = historyRefresh;
        // loadVideos uses the default serial AsyncTask executor and loadHistory uses the thread
        // pool, so the history query does not wait behind the MediaStore scan.
        loadVideos();
        loadHistory();

        videoRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change, including the start of a drag, hides the keyboard while
                // the shared search field is showing.
                if (MainActivity.searchInput.getVisibility() == View.VISIBLE) {
                    FileUtils.hideKeyboard(Objects.requireNonNull(getActivity()), MainActivity.searchInput);
                }
            }
        });

        // Opens a dialog of four sort options, each row being a layout with a check icon and a
        // label.
        sortButton.setOnClickListener(view -> {
            Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_sortingview);
            LinearLayout sortByTitleLayout = dialog.findViewById(R.id.dialogLinearTitle);
            LinearLayout sortByDateLayout = dialog.findViewById(R.id.dialogLinearDate);
            LinearLayout sortBySizeLayout = dialog.findViewById(R.id.dialogLinearSize);
            LinearLayout sortByLengthLayout = dialog.findViewById(R.id.dialogLinearLength);

            ImageView sortByTitleCheck = dialog.findViewById(R.id.dialogImageItemTitle);
            ImageView sortByDateCheck = dialog.findViewById(R.id.dialogImageItemDate);
            ImageView sortBySizeCheck = dialog.findViewById(R.id.dialogImageItemSize);
            ImageView sortByDurationCheck = dialog.findViewById(R.id.dialogImageItemLength);

            TextView sortByTitleText = dialog.findViewById(R.id.dialogTextItemTitle);
            TextView sortByDateText = dialog.findViewById(R.id.dialogTextItemDate);
            TextView sortBySizeText = dialog.findViewById(R.id.dialogTextItemSize);
            TextView sortByDurationText = dialog.findViewById(R.id.dialogTextItemLength);

            // Colours the stored sort option orange, with "Date" when nothing is stored; a stored
            // value outside the four names colours none.
            sortColumn = appPrefs.getString("FilterVideoView", "Date");
            switch (sortColumn) {
                case "Title":
                    sortByTitleCheck.setColorFilter(getContext().getResources().getColor(R.color.orange));
                    sortByTitleText.setTextColor(getContext().getResources().getColor(R.color.orange));
                    break;
                case "Date":
                    sortByDateCheck.setColorFilter(getContext().getResources().getColor(R.color.orange));
                    sortByDateText.setTextColor(getContext().getResources().getColor(R.color.orange));
                    break;
                case "Size":
                    sortBySizeCheck.setColorFilter(getContext().getResources().getColor(R.color.orange));
                    sortBySizeText.setTextColor(getContext().getResources().getColor(R.color.orange));

                    break;
                case "Length":
                    sortByDurationCheck.setColorFilter(getContext().getResources().getColor(R.color.orange));
                    sortByDurationText.setTextColor(getContext().getResources().getColor(R.color.orange));
                    break;
            }

            // Each option stores its name and starts a new scan, which reads the name back in
            // doInBackground; the filter set by the last loadVideos call stays in effect.
            sortByTitleLayout.setOnClickListener(v -> {
                appPrefs.edit().putString("FilterVideoView", "Title").apply();
                dialog.dismiss();
                new VideoLoadTask().execute();
            });
            sortByDateLayout.setOnClickListener(v -> {
                appPrefs.edit().putString("FilterVideoView", "Date").apply();
                dialog.dismiss();
                new VideoLoadTask().execute();
            });
            sortBySizeLayout.setOnClickListener(v -> {
                appPrefs.edit().putString("FilterVideoView", "Size").apply();
                dialog.dismiss();
                new VideoLoadTask().execute();
            });
            sortByLengthLayout.setOnClickListener(v -> {
                appPrefs.edit().putString("FilterVideoView", "Length").apply();
                dialog.dismiss();
                new VideoLoadTask().execute();
            });
            dialog.show();
            // The layout is set after show, making the dialog span the screen width with its
            // height fitted to the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
        // A pull reruns loadVideos, and the scan's onPostExecute stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(VideoListFragment.this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_purple, android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static hook only if it still holds this fragment's Runnable, so a newer
        // instance that has already set its own hook keeps it.
        if (VideoPlayerActivity.playbackCallback == historyRefresh) {
            VideoPlayerActivity.playbackCallback = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is a one-shot signal set elsewhere in the app: the history row is reloaded once
        // and the flag reset, so later resumes skip the reload until it is set again.
        if (MainApplication.dataChanged) {
            loadHistory();
            MainApplication.dataChanged = false;
        }
    }

    /**
     * Plays a video chosen from either list; position and videoList come from the adapter and go
     * to the player unchanged as its starting index and playlist.
     */
    @Override
    public void onVideoClick(int position, String videoPath, ArrayList<String> videoList) {
        FileUtils.hideKeyboard(Objects.requireNonNull(getActivity()), MainActivity.searchInput);
        File videoFile = new File(videoPath);
        // MediaStore rows can outlive their files, so a missing file shows a toast asking for a
        // refresh instead of opening the player.
        if (videoFile.exists()) {
            Objects.requireNonNull(getContext()).startActivity(new Intent(new Intent(getContext(), VideoPlayerActivity.class)
                    .putExtra("position", position)
                    .putExtra("videoPath", videoPath)
                    .putExtra("videoList", videoList)));
            // Once the player is started, the search text is cleared and the search bar is shown
            // again.
            MainActivity.searchInput.getText().clear();
            MainActivity.searchBar.setVisibility(View.VISIBLE);

        } else {
            Toast.makeText(getContext(), "Sorry Video Not Available, Please Refresh", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the popup for one video; its favourite item reads "Remove" or "Make" depending on
     * whether the path is already a favourites key.
     */
    @Override
    public void showVideoMenu(String videoPath, String videoTitle, View anchorView, int position) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        if (favouritePrefs.contains(videoPath)) {
            popupMenu.getMenu().findItem(R.id.popupFavourite).setTitle("Remove As Favourite");
        } else {
            popupMenu.getMenu().findItem(R.id.popupFavourite).setTitle("Make As Favourite");
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.popupHide) {
                popupMenu.dismiss();
                try {
                    // Hidden videos move to a "Locked Videos" folder in the app's private files
                    // directory, which is created on first use.
                    File destDir = new File(Objects.requireNonNull(getContext()).getFilesDir().getAbsolutePath(), "Locked Videos");
                    if (!destDir.exists()) {
                        destDir.mkdir();
                    }
                    // The locker keeps one file per name, so a second video of that name is
                    // refused rather than written over the first (and its entry below replaced).
                    if (new File(destDir, new File(videoPath).getName()).exists()) {
                        throw new IOException("A video named " + videoTitle + " is already hidden");
                    }
                    FileUtils.moveFile(new File(videoPath), destDir, false);
                    // The original folder is stored under the video's title. For example,
                    // "/storage/emulated/0/Movies/a.mp4" is stored as
                    // "/storage/emulated/0/Movies".
                    String parentPath = videoPath.substring(0, videoPath.lastIndexOf("/"));
                    // Entries are keyed by title, so this one replaces any earlier entry stored
                    // under the same title.
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("lock", Context.MODE_PRIVATE).edit();
                    editor.putString(videoTitle, parentPath).apply();

                    // A video already in the history table (isNewToHistory returns false) has just
                    // left its folder, so the history row is reloaded; other videos leave the row
                    // alone.
                    if (!databaseHelper.isNewToHistory(videoPath)) {
                        loadHistory();
                    }
                    Toast.makeText(getContext(), "File Locked", Toast.LENGTH_SHORT).show();
                    // position indexes displayItems, which also holds ad entries. The path leaves
                    // videoPaths too; videoItems keeps the hidden video until the next load.
                    displayItems.remove(position);
                    videoPaths.remove(videoPath);
                    videoAdapter.notifyDataSetChanged();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Can't hide this video", Toast.LENGTH_SHORT).show();
                }
            } else if (item.getItemId() == R.id.popupShare) {
                popupMenu.dismiss();
                FileUtils.shareFile(Objects.requireNonNull(getContext()), videoPath);
            } else if (item.getItemId() == R.id.popupProperties) {
                Dialog dialog = new Dialog(Objects.requireNonNull(getContext()));
                dialog.setContentView(R.layout.propertie_dialog);
                TextView itemVideoName = dialog.findViewById(R.id.dialogItemVideoName);
                TextView itemStorageLocation = dialog.findViewById(R.id.dialogItemStorageLocation);
                TextView itemVideoSize = dialog.findViewById(R.id.dialogItemVideoSize);
                TextView itemDateName = dialog.findViewById(R.id.dialogItemDate);
                File selectedFile = new File(videoPath);
                itemVideoName.setText(videoTitle);
                itemStorageLocation.setText(videoPath);
                // Size and date are read from the file itself, not from MediaStore.
                itemVideoSize.setText(FileUtils.formatSize(selectedFile.length()));
                itemDateName.setText(FileUtils.formatDate(selectedFile.lastModified()));
                dialog.show();
                // The dialog takes 90% of the screen width; on a screen 1080 pixels wide that is
                // (int) (1080 * 0.90) = 972 pixels.
                Objects.requireNonNull(dialog.getWindow()).setLayout((int) (FileUtils.getScreenWidth(getContext()) * 0.90), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (item.getItemId() == R.id.popupDelete) {
                popupMenu.dismiss();
                // Deletion asks first, reusing the password dialog layout with a white-tinted
                // delete icon and a yes/cancel pair.
                Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog_password);

                ImageView deleteImageView = dialog.findViewById(R.id.imageDelete);
                TextView descTextView = dialog.findViewById(R.id.txtDesc);
                Button yesButton = dialog.findViewById(R.id.btnYes);
                Button cancelButton = dialog.findViewById(R.id.btnCancel);

                deleteImageView.setImageResource(R.drawable.ic_delete_1);
                ImageViewCompat.setImageTintList(deleteImageView, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white)));
                descTextView.setText("Are you sure you want to delete?");
                yesButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    getContext();
                    // The row is removed only when FileUtils.deleteFile reports success; position
                    // is again an index into displayItems.
                    if (FileUtils.deleteFile(videoPath)) {
                        displayItems.remove(position);
                        videoAdapter.notifyDataSetChanged();
                    } else
                        Toast.makeText(getContext(), "Can't delete this video", Toast.LENGTH_SHORT).show();
                });
                cancelButton.setOnClickListener(v -> dialog.dismiss());
                dialog.show();
            } else if (item.getItemId() == R.id.popupFavourite) {
                popupMenu.dismiss();
                // Toggles the favourite: an existing key is removed, otherwise the path is stored
                // with value 1, and the next popup shows the matching title.
                if (favouritePrefs.contains(videoPath)) {
                    favouritePrefs.edit().remove(videoPath).apply();
                } else {
                    favouritePrefs.edit().putInt(videoPath, 1).apply();
                }
            }
            return true;
        });
        popupMenu.show();
    }

    @Override
    public void onRefresh() {
        // Runs the full loadVideos rather than a bare VideoLoadTask, so a refresh also resets the
        // size filter to "All".
        loadVideos();
    }

    /**
     * Scans MediaStore for videos on a background thread and then shows the result; each execute
     * uses a new instance with its own foundItems.
     */
    public class VideoLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * This scan's own videos, shown in onPostExecute. A scan still running when the next one
         * starts therefore never adds into the next one's list.
         */
        public final ArrayList<VideoItem> foundItems = new ArrayList<>();

        @Override
        public void onPreExecute() {
            // This runs on the main thread inside execute(), before the background query.
            // videoItems is therefore non-null as soon as loadVideos returns, though it stays
            // empty until the scan has ended.
            videoItems = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... voids) {
            final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Maps the stored sort name to a MediaStore sort clause. Titles sort
            // case-insensitively A to Z and dates newest first. Duration and size carry no
            // direction, which SQL sorts ascending, and any other stored value is passed through
            // unchanged.
            sortColumn = appPrefs.getString("FilterVideoView", "Date");
            switch (sortColumn) {
                case "Title":
                    sortColumn = MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC";
                    break;
                case "Date":
                    sortColumn = MediaStore.Video.Media.DATE_ADDED + " DESC";
                    break;
                case "Length":
                    sortColumn = MediaStore.Video.Media.DURATION;
                    break;
                case "Size":
                    sortColumn = MediaStore.Video.Media.SIZE;
                    break;
            }

            // Only path, duration and resolution are read from MediaStore; each video's name and
            // size come from its File.
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.RESOLUTION};
            // A scan queued behind other work may start after the user has left the screen.
            Context context = getContext();
            if (context == null) {
                return null;
            }
            @SuppressLint("Recycle") Cursor cursor = context
                    .getContentResolver().query(videoUri, projection, null, null, sortColumn);
            // A path the query returns twice is added once, at its first place in the sort order.
            HashSet<String> scannedPaths = new HashSet<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    Long videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String videoResolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
                    File videoFile = new File(videoPath);
                    // Rows whose file is no longer on disk are skipped.
                    if (videoFile.exists()) {
                        if (scannedPaths.add(videoPath)) {
                            VideoItem videoItem;
                            // Size is compared in whole megabytes by integer division. A 300.9 MB
                            // file counts as 300, and a file of exactly 300 MB (314,572,800 bytes)
                            // gives 300, which is in neither "SmallFiles" (< 300) nor "LargeFiles"
                            // (> 300).
                            switch (filterType) {
                                case "SmallFiles":
                                    if (videoFile.length() / 1024 / 1024 < 300) {
                                        videoItem = new VideoItem();
                                        videoItem.path = videoPath;
                                        videoItem.name = videoFile.getName();
                                        videoItem.size = videoFile.length();
                                        videoItem.duration = videoDuration;
                                        videoItem.resolution = FileUtils.formatResolution(videoResolution);
                                        foundItems.add(videoItem);
                                    }
                                    break;
                                case "LargeFiles":
                                    if (videoFile.length() / 1024 / 1024 > 300) {
                                        videoItem = new VideoItem();
                                        videoItem.path = videoPath;
                                        videoItem.name = videoFile.getName();
                                        videoItem.size = videoFile.length();
                                        videoItem.duration = videoDuration;
                                        videoItem.resolution = FileUtils.formatResolution(videoResolution);
                                        foundItems.add(videoItem);
                                    }
                                    break;
                                case "All":
                                default:
                                    videoItem = new VideoItem();
                                    videoItem.path = videoPath;
                                    videoItem.name = videoFile.getName();
                                    videoItem.size = videoFile.length();
                                    videoItem.duration = videoDuration;
                                    videoItem.resolution = FileUtils.formatResolution(videoResolution);
                                    foundItems.add(videoItem);
                                    break;
                            }
                        }
                    }
                }
                cursor.close();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // A screen left during the scan has nothing to show the videos in.
            if (!isAdded()) {
                return;
            }
            // The scan's own list becomes videoItems only here, on the main thread, so readers
            // there do not see a half-filled list.
            videoItems = foundItems;
            // With no videos the list is hidden and the empty-state text is shown, and the other
            // way round once videos are found. The progress bar and the refresh spinner are
            // stopped on both paths.
            if (videoItems.isEmpty()) {
                videoRecyclerView.setVisibility(View.GONE);
                noVideosText.setVisibility(View.VISIBLE);
            } else {
                videoRecyclerView.setVisibility(View.VISIBLE);
                noVideosText.setVisibility(View.GONE);
                displayItems = new ArrayList<>();

                videoPaths = new ArrayList<>();
                // count starts at -1, so it equals i until i reaches 2. At i = 2 an ad goes in
                // before the third video and count restarts at 0. From then on, count reaches a
                // multiple of 6 at i = 8, 14, 20 and so on, and each time an ad goes in before
                // that video. Ten videos give v0, v1, ad, v2 to v7, ad, v8, v9, and fewer than
                // three videos give no ad.
                int count = -1;
                for (int i = 0; i < videoItems.size(); i++) {
                    count++;
                    if (i == 2) {
                        // The ad type follows AdConfig.videoNetwork. "Any" picks Google when
                        // randomInRange(99, 1) returns 0 and Facebook otherwise, and any other
                        // value adds no ad at that spot.
                        switch (AdConfig.videoNetwork) {
                            case "Google":
                                displayItems.add(new AdLoader.Builder(getActivity(), AdConfig.videoGoogleId));
                                break;
                            case "Facebook":
                                displayItems.add(new NativeAd(requireContext(), AdConfig.videoFbId));
                                break;
                            case "Any":
                                if (AdConfig.randomInRange(99, 1) == 0) {
                                    displayItems.add(new AdLoader.Builder(getActivity(), AdConfig.videoGoogleId));
                                } else {
                                    displayItems.add(new NativeAd(requireContext(), AdConfig.videoFbId));
                                }
                                break;
                        }
                        count = 0;
                    }
                    if (count % 6 == 0 && count != 0) {
                        switch (AdConfig.videoNetwork) {
                            case "Google":
                                displayItems.add(new AdLoader.Builder(getActivity(), AdConfig.videoGoogleId));
                                break;
                            case "Facebook":
                                displayItems.add(new NativeAd(requireContext(), AdConfig.videoFbId));
                                break;
                            case "Any":
                                if (AdConfig.randomInRange(99, 1) == 0) {
                                    displayItems.add(new AdLoader.Builder(getActivity(), AdConfig.videoGoogleId));
                                } else {
                                    displayItems.add(new NativeAd(requireContext(), AdConfig.videoFbId));
                                }
                                break;
                        }
                    }
                    displayItems.add(videoItems.get(i));
                    // videoPaths holds only video paths, in videoItems order. Its indexes
                    // therefore drift from displayItems once an ad has been inserted.
                    videoPaths.add(videoItems.get(i).path);
                }
                // A new adapter over the freshly built lists is set on each scan instead of
                // updating the old one.
                videoAdapter = new VideoListAdapter(requireContext(), displayItems, videoPaths, VideoListFragment.this, VideoListFragment.this);
                videoRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                videoRecyclerView.setAdapter(videoAdapter);
            }
            MainActivity.progressBar.setVisibility(View.GONE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Starts a history reload; until the task's doInBackground assigns the database result,
     * historyList is a fresh empty list.
     */
    public final void loadHistory() {
        historyList = new ArrayList<>();
        new HistoryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resets the filter to "All" before scanning, so both the first load and pull-to-refresh list
     * every video.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void loadVideos() {
        filterType = "All";
        new ArrayList<>();
        databaseHelper.getAllHistoryVideo();
        new VideoLoadTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class HistoryLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {

            // The list is emptied and the field is then pointed at whatever getAllHistoryVideo
            // returns.
            if (historyList.size() != 0) {
                historyList.clear();
            }
            historyList = databaseHelper.getAllHistoryVideo();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With history present, this shows the row, its title and the clear button. A new
            // horizontal adapter gets its own two copies of the paths, so later changes to
            // historyList do not reach the shown row.
            if (historyList.size() != 0) {
                historyRecyclerView.setVisibility(View.VISIBLE);
                deleteHistoryButton.setVisibility(View.VISIBLE);
                historyTitleText.setVisibility(View.VISIBLE);
                historyAdapter = new VideoListAdapter2(getContext(), new ArrayList<>(historyList),
                        false, new ArrayList<>(historyList), VideoListFragment.this, null);
                historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                historyRecyclerView.setAdapter(historyAdapter);
            } else {
                historyRecyclerView.setVisibility(View.GONE);
                deleteHistoryButton.setVisibility(View.GONE);
                historyTitleText.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the title and the clear button while loading; the row itself stays as it was until
         * onPostExecute decides.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            deleteHistoryButton.setVisibility(View.GONE);
            historyTitleText.setVisibility(View.GONE);
        }
    }
}
