/*
 * Drives the history, folder, search and locker screens from the main screen the way a user would,
 * by tapping buttons and rows and picking popup menu items. setUp leaves every ad network name
 * empty, so none of these lists gets an ad row and positions map straight to videos. openMain
 * builds the main screen and waits for its list. played, visible and text read back the started
 * player intent, the visible menu item count and a row's text.
 */
package hd.video.player.videoplayer.library;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.technozer.videoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.media.folder.VideoListFragment;
import app.media.model.VideoItem;
import hd.video.player.videoplayer.MainApplication;
import hd.video.player.videoplayer.activities.FolderToVideoListActivity;
import hd.video.player.videoplayer.activities.HistoryActivity;
import hd.video.player.videoplayer.activities.LockerActivity;
import hd.video.player.videoplayer.activities.MainActivity;
import hd.video.player.videoplayer.activities.SearchActivity2_0;
import hd.video.player.videoplayer.activities.VideoPlayerActivity;
import hd.video.player.videoplayer.ads.AdConfig;
import start.AppHost;
import start.MediaLibrary;

import static hd.video.player.videoplayer.library.Lists.choose;
import static hd.video.player.videoplayer.library.Lists.openMenu;
import static hd.video.player.videoplayer.library.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * History, folders, search and locker, each reached from the main screen as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    Application app;
    MainActivity main;
    VideoListFragment list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Empty network names keep ad rows out of every list, so row positions here count only
        // videos.
        AdConfig.videoNetwork = AdConfig.historyNetwork = AdConfig.folderNetwork = AdConfig.folderVideoNetwork = "";
        AdConfig.searchNetwork = AdConfig.hideNetwork = "";
        MainApplication.dataChanged = false;
        VideoPlayerActivity.playbackCallback = null;
        MediaLibrary.install();
    }

    /** Opens the main screen once its list has loaded. */
    void openMain() {
        // setup() runs the activity through its start-up, and the list is read only once its
        // adapter exists.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = AppHost.videoList(main);
        AppHost.settle(() -> list.videoAdapter != null);
    }

    /** The player the tap started: its video and list. */
    static Intent played(Activity from) {
        // Takes the next activity the screen started and fails unless it is the video player.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void historyListsPlayedVideosNewestFirstAndPlaysThem() throws Exception {
        File a = MediaLibrary.addVideo("Movies", "a.mp4", 10_000, 640, 360, 2, 1000);
        File b = MediaLibrary.addVideo("Movies", "b.mp4", 10_000, 640, 360, 1, 1000);
        openMain();
        // Plays row 0 (a) and then row 1 (b), closing the player each time, so b is the newest
        // history entry.
        for (int i = 0; i < 2; i++) {
            row(list.videoRecyclerView, i).performClick();
            AppHost.follow(main, VideoPlayerActivity.class).finish();
        }
        main.findViewById(R.id.btnHistory).performClick();
        HistoryActivity history = AppHost.follow(main, HistoryActivity.class);
        // History lists the newest play first: b, then a.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), history.items);

        row(history.recyclerView, 0).performClick();
        assertEquals(b.getPath(), played(history).getStringExtra("videoPath"));
        // The history row menu shows five items, compared with two for search and one for the
        // locker.
        assertEquals(5, visible(openMenu(history.recyclerView, 1)));
    }

    @Test
    public void folderListOpensOneBucketInSavedOrder() throws Exception {
        // The saved sort key "Size" makes the folder list ascending by the last argument: m1
        // (1000), m2 (2000), m0 (3000).
        app.getSharedPreferences("AppData", 0).edit().putString("FilterVideoView", "Size").apply();
        File m0 = MediaLibrary.addVideo("Movies", "m0.mp4", 10_000, 640, 360, 4, 3000);
        File m1 = MediaLibrary.addVideo("Movies", "m1.mp4", 10_000, 640, 360, 3, 1000);
        File m2 = MediaLibrary.addVideo("Movies", "m2.mp4", 10_000, 640, 360, 2, 2000);
        MediaLibrary.addVideo("Camera", "c0.mp4", 10_000, 640, 360, 1, 1000);
        openMain();
        // Movies comes before Camera, holding three videos against one, and each folder row shows
        // that count in its text and its strip of videos.
        RecyclerView rows = Lists.openFolders(main).folderRecyclerView;
        String[] names = {"Movies", "Camera"};
        int[] counts = {3, 1};
        for (int i = 0; i < names.length; i++) {
            View row = row(rows, i);
            assertEquals(names[i], text(row, R.id.itemTextFolder));
            assertEquals(counts[i] + " Files", text(row, R.id.itemTextFolderItemSize));
            RecyclerView strip = row.findViewById(R.id.rvFolderVideos);
            assertEquals(counts[i], strip.getAdapter().getItemCount());
        }

        row(rows, 0).findViewById(R.id.itemLayoutFolder).performClick();
        FolderToVideoListActivity folder = AppHost.follow(main, FolderToVideoListActivity.class);
        AppHost.settle(() -> folder.adapter != null);
        assertEquals("Movies", ((TextView) folder.findViewById(R.id.textHeader)).getText().toString());
        // The order follows the saved Size sort, not the library order m0, m1, m2.
        assertEquals(Arrays.asList(m1.getPath(), m2.getPath(), m0.getPath()), folder.paths);
        row(folder.recyclerView, 1).performClick();
        assertEquals(m2.getPath(), played(folder).getStringExtra("videoPath"));
    }

    @Test
    public void searchListsMatchingNamesPlaysSharesAndMarksFavourite() throws Exception {
        File holiday = MediaLibrary.addVideo("Movies", "Holiday.mp4", 10_000, 640, 360, 3, 1000);
        MediaLibrary.addVideo("Movies", "party.mp4", 10_000, 640, 360, 2, 1000);
        File sunday = MediaLibrary.addVideo("Movies", "SUNDAY.mp4", 10_000, 640, 360, 1, 1000);
        openMain();
        // The match ignores case: "Day" finds Holiday.mp4 and SUNDAY.mp4 but not party.mp4.
        MainActivity.searchInput.setText("Day");
        MainActivity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchActivity2_0 search = AppHost.follow(main, SearchActivity2_0.class);
        assertEquals(Arrays.asList(holiday.getPath(), sunday.getPath()), search.displayItems);

        row(search.recyclerView, 1).performClick();
        assertEquals(sunday.getPath(), played(search).getStringExtra("videoPath"));

        PopupMenu menu = openMenu(search.recyclerView, 1);
        // Only two items are visible in a search row's menu; share is checked here and favourite
        // below.
        assertEquals(2, visible(menu));
        menu.getMenu().performIdentifierAction(R.id.popupShare, 0);
        // Sharing starts a chooser activity rather than sending the file directly.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        SharedPreferences favourites = app.getSharedPreferences("VideoMarkAsFav", 0);
        // choose opens a fresh menu, and its favourite item adds the path as a key in the
        // VideoMarkAsFav preferences.
        choose(search.recyclerView, 1, R.id.popupFavourite);
        assertTrue(favourites.contains(sunday.getPath()));
        menu = openMenu(search.recyclerView, 1);
        // A reopened menu reflects the new state, so its title now offers removal, and the same
        // item removes the key again.
        assertEquals("Remove As Favourite", menu.getMenu().findItem(R.id.popupFavourite).getTitle());
        menu.getMenu().performIdentifierAction(R.id.popupFavourite, 0);
        assertFalse(favourites.contains(sunday.getPath()));
    }

    @Test
    public void lockerListsUnhidesAndReturnsToAFreshMainScreen() throws Exception {
        File a = MediaLibrary.addVideo("Movies", "a.mp4", 65_000, 1280, 720, 2, 1000);
        MediaLibrary.addVideo("Movies", "b.mp4", 10_000, 640, 360, 1, 1000);
        openMain();
        // a.mp4 is row 0 because its sixth argument, 2, is the larger.
        choose(list.videoRecyclerView, 0, R.id.popupHide);
        File locked = new File(app.getFilesDir(), "Locked Videos/a.mp4");
        // The locked copy is registered with the library so the locker can read its duration and
        // resolution.
        MediaLibrary.describe(locked.getPath(), 65_000, 1280, 720);

        main.findViewById(R.id.btnLocker).performClick();
        LockerActivity locker = AppHost.follow(main, LockerActivity.class);
        AppHost.settle(() -> locker.adapter != null);
        View row = row(locker.recyclerView, 0);
        // 65_000 ms is 65 seconds, which shows as 01:05.
        assertEquals("01:05", text(row, R.id.itemLength));
        // A 1280 x 720 video shows as 720p, from its height.
        assertEquals("720p", text(row, R.id.itemResolution));

        PopupMenu menu = openMenu(locker.recyclerView, 0);
        assertEquals("Unhide", menu.getMenu().findItem(R.id.popupHide).getTitle());
        // In the locker the hide item is the only one visible, and it is titled Unhide.
        assertEquals(1, visible(menu));
        menu.getMenu().performIdentifierAction(R.id.popupHide, 0);
        // Unhiding moves the file back to its first path and out of the locker folder, leaving the
        // locker list empty.
        assertTrue(a.exists());
        assertFalse(locked.exists());
        assertTrue(locker.displayItems.isEmpty());

        // Going back from the locker finishes it and starts a new main screen instead of relying
        // on the old one.
        locker.onBackPressed();
        assertTrue(locker.isFinishing());
        main = AppHost.follow(locker, MainActivity.class);
        list = AppHost.videoList(main);
        AppHost.settle(() -> list.videoAdapter != null);
        // The new main list already has a.mp4 back in row 0.
        assertEquals(a.getPath(), ((VideoItem) list.displayItems.get(0)).path);

        LockerActivity second = Robolectric.buildActivity(LockerActivity.class).setup().get();
        // A second locker screen closes itself when the screen turns off.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.settle(second::isFinishing);
        assertTrue(second.isFinishing());
    }

    @Test
    public void lockerListsAFileWhoseDurationCannotBeRead() throws Exception {
        File lockedDir = new File(app.getFilesDir(), "Locked Videos");
        assertTrue(lockedDir.mkdir());
        // A file of 100 zero bytes has no readable duration.
        Files.write(new File(lockedDir, "damaged.mp4").toPath(), new byte[100]);
        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        AppHost.settle(() -> locker.adapter != null);
        // An unreadable duration shows as 00:00, and the row is still listed.
        assertEquals("00:00", text(row(locker.recyclerView, 0), R.id.itemLength));
    }

    /**
     * Counts only visible items, since each screen hides a different subset of the same menu.
     */
    static int visible(PopupMenu popup) {
        Menu menu = popup.getMenu();
        int count = 0;
        for (int i = 0; i < menu.size(); i++) {
            count += menu.getItem(i).isVisible() ? 1 : 0;
        }
        return count;
    }

    /**
     * Reads a row's or view's text by id, failing if the view is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
