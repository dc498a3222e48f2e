/*
 * Builds the folder screen from MediaStore off the UI thread. onCreateView inflates the views and
 * starts FolderLoadTask, whose background step fills buckets. onPostExecute, on the UI thread,
 * then either shows the no-folders text or wraps buckets with ad slots for the folder placement
 * and sets the adapter. A tap on a folder row comes back through onFolderSelected, which starts
 * that folder's video list.
 */
package app.media.folder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.technozer.videoplayer.R;

import app.ads.AdLoader;
import app.media.adapter.FolderAdapter;
import hd.video.player.videoplayer.Bucket;
import hd.video.player.videoplayer.activities.FolderToVideoListActivity;
import hd.video.player.videoplayer.ads.AdConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Folder list screen: one row per MediaStore video folder, with native ads mixed in as on the
 * video list. A tap opens the folder's videos.
 */
public class FolderListFragment extends Fragment implements FolderAdapter.FolderClickListener, FolderSelectListener {

    /**
     * Reset in onPreExecute, filled in doInBackground and read in onPostExecute, which the task
     * runs in that order.
     */
    public ArrayList<Bucket> buckets;
    /**
     * Adapter positions refer to this list, which includes ad slots.
     */
    public ArrayList<Object> displayItems;
    public FolderAdapter folderAdapter;
    public RecyclerView folderRecyclerView;
    public TextView noFoldersText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folder_list, container, false);
        folderRecyclerView = rootView.findViewById(R.id.rvFolders);
        noFoldersText = rootView.findViewById(R.id.txtNoFolders);
        new FolderLoadTask().execute();
        return rootView;
    }

    @Override
    public void onFolderSelected(String id, String name, String path) {
        // The bucket's id, name and path travel as the extras "id", "name" and "path".
        startActivity(new Intent(getContext(), FolderToVideoListActivity.class)
                .putExtra("id", id)
                .putExtra("name", name)
                .putExtra("path", path));
    }

    /**
     * Groups the MediaStore videos by BUCKET_ID, newest first, keeping the first existing video
     * of each folder as its path.
     */
    @SuppressLint("StaticFieldLeak")
    public class FolderLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            buckets = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... voids) {
            ArrayList<String> bucketIds = new ArrayList<>();
            String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATA};
            Cursor cursor = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // A null cursor leaves buckets empty, which shows the no-folders text.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // A folder whose newest entry has no file on disk takes its next existing
                    // video; a folder with none is left out, so a bucket of two deleted files
                    // gives no row.
                    if (!bucketIds.contains(id) && new File(path).exists()) {
                        bucketIds.add(id);
                        buckets.add(new Bucket(id, cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)), path));
                    }
                }
                cursor.close();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (buckets.isEmpty()) {
                folderRecyclerView.setVisibility(View.GONE);
                noFoldersText.setVisibility(View.VISIBLE);
                return;
            }
            // For example, three folders give folder, folder, ad, folder, since withAdSlots puts
            // the first slot before the third row.
            displayItems = AdLoader.withAdSlots(getActivity(), buckets, AdConfig.folderNetwork, AdConfig.folderGoogleId, AdConfig.folderFbId);
            folderAdapter = new FolderAdapter(getActivity(), displayItems, "Vertical", FolderListFragment.this);
            folderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            folderRecyclerView.setAdapter(folderAdapter);
        }
    }
}
