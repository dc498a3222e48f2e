/*
 * Runs every item of the per-video popup menu on three lists that show the same three videos: the
 * main list, history and one folder. setUp seeds v0, v1 and v2 in one bucket, and each test hands
 * checkMenu its list view and suppliers for the current rows and play paths. checkMenu must run
 * its steps in order, because hiding and deleting remove rows and each later step acts on whatever
 * is then row 0.
 */
package hd.video.player.videoplayer.library;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.technozer.videoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.media.folder.VideoListFragment;
import app.media.model.VideoItem;
import hd.video.player.videoplayer.MainApplication;
import hd.video.player.videoplayer.activities.FolderToVideoListActivity;
import hd.video.player.videoplayer.activities.HistoryActivity;
import hd.video.player.videoplayer.activities.MainActivity;
import hd.video.player.videoplayer.activities.VideoPlayerActivity;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.DatabaseHelper;
import hd.video.player.videoplayer.utils.FileUtils;
import start.AppHost;
import start.MediaLibrary;

import static hd.video.player.videoplayer.library.Lists.choose;
import static hd.video.player.videoplayer.library.Lists.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The per-video menu of the main list, the history and a folder: hide, share, properties,
 * delete (done and failed) and the favourite toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMenuTest {

    Application app;
    /**
     * The three seeded files in list order, v0 to v2, filled by setUp.
     */
    List<File> videos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Empty network names keep ad rows out, so the rows are exactly the three videos.
        AdConfig.videoNetwork = AdConfig.historyNetwork = AdConfig.folderVideoNetwork = "";
        MainApplication.dataChanged = false;
        VideoPlayerActivity.playbackCallback = null;
        MediaLibrary.install();
        for (int i = 0; i < 3; i++) {
            // Sixth arguments 3, 2 and 1 put v0 first; last arguments 1000, 1001 and 1002 are the
            // sizes the properties dialog reports.
            videos.add(MediaLibrary.addVideo("Movies", "v" + i + ".mp4", 10_000, 640, 360, 3 - i, 1000 + i));
        }
    }

    @Test
    public void mainListMenuMovesHiddenVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoListFragment list = AppHost.videoList(main);
        AppHost.settle(() -> list.videoAdapter != null);
        checkMenu(list.videoRecyclerView, () -> list.displayItems, () -> list.videoPaths);
    }

    @Test
    public void historyMenuMovesHiddenVideo() throws Exception {
        DatabaseHelper history = new DatabaseHelper(app);
        // Inserting v2, v1, v0 makes v0 the newest, so history shows v0, v1, v2 like the other
        // lists.
        for (int i = 2; i >= 0; i--) {
            history.insertHistoryPath(videos.get(i).getPath());
        }
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        checkMenu(activity.recyclerView, () -> activity.items, () -> activity.videoPaths);
    }

    @Test
    public void folderMenuMovesHiddenVideo() throws Exception {
        // All three videos share the one Movies bucket, so any bucket_id opens them all.
        String bucket = DatabaseUtils.stringForQuery(MediaLibrary.db, "SELECT bucket_id FROM video", null);
        Intent intent = new Intent(app, FolderToVideoListActivity.class).putExtra("id", bucket).putExtra("name", "Movies");
        FolderToVideoListActivity activity = Robolectric.buildActivity(FolderToVideoListActivity.class, intent).setup().get();
        AppHost.settle(() -> activity.adapter != null);
        checkMenu(activity.recyclerView, () -> activity.items, () -> activity.paths);
    }

    /** Runs every menu action on a list showing v0, v1, v2 whose play list is paths. */
    void checkMenu(RecyclerView list, Supplier<List<Object>> rows, Supplier<List<String>> paths) throws Exception {
        // Suppliers are read again after each change, because the screens may replace their lists.
        assertEquals(videos, files(rows.get()));
        File first = videos.get(0);
        SharedPreferences favourites = app.getSharedPreferences("VideoMarkAsFav", 0);

        // Toggling twice leaves the favourites preferences as they were before the menu was used.
        assertEquals("Make As Favourite", openMenu(list, 0).getMenu().findItem(R.id.popupFavourite).getTitle());
        choose(list, 0, R.id.popupFavourite);
        assertTrue(favourites.contains(first.getPath()));
        assertEquals("Remove As Favourite", openMenu(list, 0).getMenu().findItem(R.id.popupFavourite).getTitle());
        choose(list, 0, R.id.popupFavourite);
        assertFalse(favourites.contains(first.getPath()));

        choose(list, 0, R.id.popupShare);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps the actual send intent, which must carry the file as its stream extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        choose(list, 0, R.id.popupProperties);
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("v0.mp4", text(properties, R.id.dialogItemVideoName));
        assertEquals(first.getPath(), text(properties, R.id.dialogItemStorageLocation));
        // v0 was added with size 1000, so the dialog shows FileUtils' formatting of 1000.
        assertEquals(FileUtils.formatSize(1000), text(properties, R.id.dialogItemVideoSize));
        assertEquals(FileUtils.formatDate(first.lastModified()), text(properties, R.id.dialogItemDate));

        // Hiding moves v0 into the app's Locked Videos folder and drops it from both rows and play
        // paths.
        choose(list, 0, R.id.popupHide);
        assertTrue(new File(app.getFilesDir(), "Locked Videos/v0.mp4").exists());
        assertFalse(first.exists());
        assertFalse(paths.get().contains(first.getPath()));
        // The "lock" preferences map the file name to its old folder, which is where unhiding puts
        // the file back.
        assertEquals(first.getParent(), app.getSharedPreferences("lock", 0).getString("v0.mp4", null));
        assertEquals(videos.subList(1, 3), files(rows.get()));

        // With v0 hidden, row 0 is now v1, which is deleted only after the confirm dialog's Yes.
        choose(list, 0, R.id.popupDelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete?", text(confirm, R.id.txtDesc));
        assertTrue(videos.get(1).exists());
        confirm.findViewById(R.id.btnYes).performClick();
        assertFalse(videos.get(1).exists());
        assertEquals(videos.subList(2, 3), files(rows.get()));

        // A file gone behind the app's back cannot be deleted: a toast, and the row stays.
        assertTrue(videos.get(2).delete());
        // Row 0 is now v2, whose file was just removed outside the app.
        choose(list, 0, R.id.popupDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals("Can't delete this video", ShadowToast.getTextOfLatestToast());
        assertEquals(videos.subList(2, 3), files(rows.get()));
    }

    static List<File> files(List<Object> rows) {
        List<File> files = new ArrayList<>();
        for (Object row : rows) {
            // The main list holds VideoItem rows while the other two hold path strings, so both
            // are turned into files.
            files.add(new File(row instanceof VideoItem ? ((VideoItem) row).path : (String) row));
        }
        return files;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
