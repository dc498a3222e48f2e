/*
 * Checks where ad rows go in each ten-video list and how a failed ad request leaves them. setUp
 * assigns an ad network to each screen, marks both networks as unfilled and resets static app
 * state. Each test seeds the library, opens the screen and hands its list to checkAdRows.
 * checkAdRows first checks the row types, then binds every row, lets the ad callbacks run and
 * inspects the two ad holders. A third test lets ads fill and checks that binding a later ad slot
 * first still loads the earlier one.
 */
package hd.video.player.videoplayer.library;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.technozer.videoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.media.adapter.AdViewHolder;
import app.media.folder.FolderListFragment;
import app.media.folder.VideoListFragment;
import hd.video.player.videoplayer.MainApplication;
import hd.video.player.videoplayer.activities.FolderToVideoListActivity;
import hd.video.player.videoplayer.activities.HistoryActivity;
import hd.video.player.videoplayer.activities.LockerActivity;
import hd.video.player.videoplayer.activities.MainActivity;
import hd.video.player.videoplayer.activities.SearchActivity2_0;
import hd.video.player.videoplayer.activities.VideoPlayerActivity;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.DatabaseHelper;
import hd.video.player.videoplayer.utils.FileUtils;
import start.AppHost;
import start.MediaLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad rows of each list of 10: before the 3rd video and then every 6th, of the network that
 * AdConfig names for the list; the stand-in SDKs answer "no fill", which must leave no ad and no
 * shimmer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class AdRowsTest {

    /**
     * Filled in again for every test from the Robolectric application.
     */
    Application app;
    MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Main video list, history and folder list use the network whose rows are NativeAd
        // objects.
        AdConfig.videoNetwork = AdConfig.historyNetwork = AdConfig.folderNetwork = "Facebook";
        // Search, a folder's own video list and the locker use the network whose rows are
        // AdLoader.Builder objects.
        AdConfig.searchNetwork = AdConfig.folderVideoNetwork = AdConfig.hideNetwork = "Google";
        // Both fill flags start false, so every ad request is answered with no ad; only
        // adSlotBoundAfterALaterOneStillLoads turns one on.
        MobileAds.fill = AudienceNetworkAds.fill = false;
        // These fields are static, so each test sets them itself rather than inheriting whatever a
        // previous test left behind.
        MainApplication.dataChanged = false;
        VideoPlayerActivity.playbackCallback = null;
        MediaLibrary.install();
    }

    @Test
    public void videoListsPlaceAdRowsAndDropThemOnNoFill() throws Exception {
        DatabaseHelper history = new DatabaseHelper(app);
        File lockedDir = new File(app.getFilesDir(), "Locked Videos");
        lockedDir.mkdirs();
        // The loop adds v9 first with sixth argument 1 and v0 last with 10, so the lists show v0
        // to v9 in that order.
        for (int i = 9; i >= 0; i--) {
            File video = MediaLibrary.addVideo("Movies", "v" + i + ".mp4", 10_000, 640, 360, 10 - i, 1000);
            history.insertHistoryPath(video.getPath());
            // Each video is also written to history and copied into the locker folder, so one
            // library can feed all five screens.
            FileUtils.copyFile(video, lockedDir, false);
            // The copies are registered with the library separately, so the locker can read their
            // duration and size.
            MediaLibrary.describe(new File(lockedDir, video.getName()).getPath(), 10_000, 640, 360);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoListFragment list = AppHost.videoList(main);
        AppHost.settle(() -> list.videoAdapter != null);
        checkAdRows(list.videoRecyclerView, list.displayItems, NativeAd.class);

        // "V" matches every v0 to v9 name, so the search result also has ten videos.
        MainActivity.searchInput.setText("V");
        MainActivity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchActivity2_0 search = AppHost.follow(main, SearchActivity2_0.class);
        checkAdRows(search.recyclerView, search.displayItems, AdLoader.Builder.class);

        main.findViewById(R.id.btnHistory).performClick();
        HistoryActivity historyScreen = AppHost.follow(main, HistoryActivity.class);
        checkAdRows(historyScreen.recyclerView, historyScreen.items, NativeAd.class);

        // Every video sits in the one Movies bucket, so the first bucket_id found opens a folder
        // with all ten.
        String bucket = DatabaseUtils.stringForQuery(MediaLibrary.db, "SELECT bucket_id FROM video", null);
        FolderToVideoListActivity folder = Robolectric.buildActivity(FolderToVideoListActivity.class,
                new Intent(app, FolderToVideoListActivity.class).putExtra("id", bucket)).setup().get();
        AppHost.settle(() -> folder.adapter != null);
        checkAdRows(folder.recyclerView, folder.items, AdLoader.Builder.class);

        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        AppHost.settle(() -> locker.adapter != null);
        checkAdRows(locker.recyclerView, locker.displayItems, AdLoader.Builder.class);
    }

    @Test
    public void folderListPlacesAdRowsAndDropsThemOnNoFill() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten folders of one video each give ten folder rows, and with the two ad rows the
            // same twelve-row shape.
            MediaLibrary.addVideo("F" + i, "v.mp4", 10_000, 640, 360, 10 - i, 1000);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderListFragment folders = Lists.openFolders(main);
        checkAdRows(folders.folderRecyclerView, folders.displayItems, NativeAd.class);
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void adSlotBoundAfterALaterOneStillLoads() throws Exception {
        // The class-level tall screen is overridden by a 300dp-high one here, so only the first
        // rows are laid out at first.
        for (int i = 0; i < 10; i++) {
            MediaLibrary.addVideo("Movies", "v" + i + ".mp4", 10_000, 640, 360, 10 - i, 1000);
        }
        // With the ad network filling, the test checks that both ad slots actually load.
        AudienceNetworkAds.fill = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoListFragment list = AppHost.videoList(main);
        AppHost.settle(() -> list.videoAdapter != null);
        // A jump to the end binds the slot at 9 before the one at 2 is first shown.
        list.videoRecyclerView.scrollToPosition(11);
        // Runs the pending main-thread work so the scroll takes effect and the row at 9 is bound.
        shadowOf(Looper.getMainLooper()).idle();
        // Laying the list out tall binds row 2 only now, after the slot at 9.
        Lists.row(list.videoRecyclerView, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((NativeAd) list.displayItems.get(9)).isAdLoaded());
        assertTrue(((NativeAd) list.displayItems.get(2)).isAdLoaded());
    }

    /** Ads of the network class at rows 2 and 9 only; once bound and answered, no ad and no shimmer there. */
    static void checkAdRows(RecyclerView list, List<?> rows, Class<?> network) {
        // Ten videos plus ads before the 3rd video and then every 6th give 12 rows: videos at 0
        // and 1, an ad at 2, six videos at 3 to 8, an ad at 9, and videos at 10 and 11.
        assertEquals(12, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // Every row except 2 and 9 must share the class of row 0, which is a video row.
            assertEquals(i == 2 || i == 9 ? network : rows.get(0).getClass(), rows.get(i).getClass());
        }
        // Lays the list out 4000 px high, so rows 2 and 9 are bound and their ads are requested.
        Lists.row(list, 0);
        // Two seconds of main-looper time let the no-fill answers arrive and any shimmer timers
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int position : new int[]{2, 9}) {
            // The cast fails unless the holder at each ad position is an AdViewHolder.
            AdViewHolder ad = (AdViewHolder) list.findViewHolderForAdapterPosition(position);
            assertEquals(View.GONE, ad.shimmerLayout.getVisibility());
            assertEquals(0, ad.adContainer.getChildCount());
        }
    }
}
