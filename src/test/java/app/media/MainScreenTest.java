/*
 * Robolectric tests of the main screen, driving MainActivity and its video list fragment against
 * MediaLibrary's fake provider. setUp resets statics that would leak between tests and installs
 * the library before each activity is built. Background scans are awaited through AppHost.settle.
 * holdScans and finishScans park the AsyncTask serial executor, so a test can act while a scan is
 * still queued and then let it run. names reads the rows the fragment displays.
 */
package app.media;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.technozer.videoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.media.folder.VideoListFragment;
import app.media.model.VideoItem;
import hd.video.player.videoplayer.MainApplication;
import hd.video.player.videoplayer.activities.MainActivity;
import hd.video.player.videoplayer.activities.SearchActivity2_0;
import hd.video.player.videoplayer.activities.VideoPlayerActivity;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.DatabaseHelper;
import start.AppHost;
import start.MediaLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's list, its sort dialog, pull to refresh, the recently played row, the
 * search box and the media-read permission.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The permission the screen is expected to request first.
     */
    static final String READ = Manifest.permission.READ_MEDIA_VIDEO;

    @Before
    public void setUp() {
        // Statics outlive a single test in the same process, so they are reset before each one.
        AdConfig.videoNetwork = "";
        MainApplication.dataChanged = false;
        VideoPlayerActivity.playbackCallback = null;
        MediaLibrary.install();
    }

    @Test
    public void mainListSortsRefreshesShowsHistoryAndSearches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Title (any case), date (newest first), size and length each give another order.
        File a = MediaLibrary.addVideo("Movies", "a.mp4", 30_000, 640, 360, 2, 3000);
        MediaLibrary.addVideo("Movies", "B.mp4", 20_000, 640, 360, 1, 1000);
        File c = MediaLibrary.addVideo("Camera", "c.mp4", 10_000, 640, 360, 3, 2000);
        // c is inserted after a, so the newest-first row shows c, then a.
        DatabaseHelper history = new DatabaseHelper(app);
        history.insertHistoryPath(a.getPath());
        history.insertHistoryPath(c.getPath());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs the activity through create, start and resume, so the request has already
        // been made.
        assertEquals(READ, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        VideoListFragment list = AppHost.videoList(main);
        AppHost.settle(() -> list.videoAdapter != null && list.historyAdapter != null);
        // The first rows come in the same order the Date sort gives below.
        assertEquals(Arrays.asList("c.mp4", "a.mp4", "B.mp4"), names(list));

        // The recently played row, newest first, and its clear button.
        assertEquals(View.VISIBLE, list.historyRecyclerView.getVisibility());
        assertEquals(Arrays.asList(c.getPath(), a.getPath()), list.historyAdapter.items);
        // Clearing hides the row and also empties the stored history, not just the adapter.
        list.deleteHistoryButton.performClick();
        assertEquals(View.GONE, list.historyRecyclerView.getVisibility());
        assertTrue(history.getAllHistoryVideo().isEmpty());

        // Each sort choice is saved and orders the reload.
        int[] options = {R.id.dialogLinearTitle, R.id.dialogLinearSize, R.id.dialogLinearLength, R.id.dialogLinearDate};
        // Each row is the stored sort value followed by the expected names. Date comes last, so
        // the list ends in the order it started with.
        String[][] orders = {{"Title", "a.mp4", "B.mp4", "c.mp4"}, {"Size", "B.mp4", "c.mp4", "a.mp4"},
                {"Length", "c.mp4", "B.mp4", "a.mp4"}, {"Date", "c.mp4", "a.mp4", "B.mp4"}};
        for (int i = 0; i < options.length; i++) {
            list.sortButton.performClick();
            ShadowDialog.getLatestDialog().findViewById(options[i]).performClick();
            assertEquals(orders[i][0], app.getSharedPreferences("AppData", 0).getString("FilterVideoView", null));
            // subList(1, 4) drops the label and keeps the three names.
            List<String> expected = Arrays.asList(orders[i]).subList(1, 4);
            // The reload finishes later, so the test waits for the new order before asserting it.
            AppHost.settle(() -> names(list).equals(expected));
            assertEquals(expected, names(list));
        }

        // Pull to refresh finds a new video and stops the spinner.
        MediaLibrary.addVideo("Movies", "d.mp4", 10_000, 640, 360, 4, 1000);
        // The drag runs from y 10 to 600 px, past the layout's trigger distance, so refreshing
        // starts.
        pull(list.swipeRefreshLayout);
        assertTrue(list.swipeRefreshLayout.isRefreshing());
        // Robolectric never ends the spinner's animation, whose end calls the layout's listener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.swipeRefreshLayout, "mListener").onRefresh();
        AppHost.settle(() -> names(list).contains("d.mp4"));
        // d.mp4 carries the newest date value, so it heads the list under the Date sort the loop
        // left behind.
        assertEquals("d.mp4", names(list).get(0));
        assertFalse(list.swipeRefreshLayout.isRefreshing());

        // The search box opens the search screen with the query.
        MainActivity.searchInput.setText("b");
        MainActivity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity2_0.class.getName(), search.getComponent().getClassName());
        assertEquals("b", search.getStringExtra("searchQuery"));
        // The search screen gets the names currently listed.
        assertEquals(names(list), search.getStringArrayListExtra("videoNameArrayList"));

        // A library that shows nothing gives the empty text; once the media-read permission is
        // granted, the list reloads and shows again.
        MediaLibrary.db.delete("video", null, null);
        list.onRefresh();
        AppHost.settle(() -> list.noVideosText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.videoRecyclerView.getVisibility());
        MediaLibrary.addVideo("Movies", "e.mp4", 10_000, 640, 360, 5, 1000);
        // The grant is recorded before the callback, so a permission check the activity makes in
        // response succeeds.
        shadowOf(app).grantPermissions(READ);
        // Called directly, since Robolectric shows no permission dialog to answer.
        main.onRequestPermissionsResult(1, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.settle(() -> names(list).contains("e.mp4"));
        // Only e.mp4 remains, because the table was emptied before it was added.
        assertEquals(Arrays.asList("e.mp4"), names(list));
        assertEquals(View.VISIBLE, list.videoRecyclerView.getVisibility());
        assertEquals(View.GONE, list.noVideosText.getVisibility());
    }

    @Test
    public void aRefreshDuringAScanListsEachVideoOnce() throws Exception {
        // With two videos, a doubled list would show four rows.
        MediaLibrary.addVideo("Movies", "a.mp4", 10_000, 640, 360, 2, 1000);
        MediaLibrary.addVideo("Movies", "b.mp4", 10_000, 640, 360, 1, 1000);
        // Held before the activity is built, so its first scan queues behind the wait.
        CountDownLatch hold = holdScans();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoListFragment list = AppHost.videoList(main);
        // The refresh starts a second scan while the first one still waits to run.
        list.onRefresh();
        finishScans(hold);
        // Idling the main looper delivers the finished scans' results to the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(list));
    }

    @Test
    public void leavingDuringAScanEndsItQuietly() throws Exception {
        MediaLibrary.addVideo("Movies", "a.mp4", 10_000, 640, 360, 1, 1000);
        CountDownLatch hold = holdScans();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        VideoListFragment list = AppHost.videoList(main.get());
        // The scan ends in the background, and the user leaves before its result is shown.
        finishScans(hold);
        // The activity is torn down before the main looper runs, so the finished scan's result
        // arrives after the screen is gone.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter stays unset and no exception reaches the test, so the late result was
        // dropped.
        assertNull(list.videoAdapter);
    }

    /** Queues a wait before the scans on their executor; counting the latch down lets them run. */
    static CountDownLatch holdScans() {
        CountDownLatch hold = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in order, so tasks queued after this blocker
        // wait until it returns.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // The wait is bounded at ten seconds, so a test that never counts down can't stall
                // the executor for good.
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return hold;
    }

    /** Lets the held scans run and waits until each has ended in the background. */
    static void finishScans(CountDownLatch hold) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The marker is queued behind every scan already waiting, so when it runs those scans have
        // ended.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Released only after the marker is queued, so the marker lands behind the held scans.
        hold.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Drags a finger down the view and lifts it. */
    static void pull(View view) {
        // All events share one down time, as a single gesture needs, and their event times step
        // forward.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves 20 px at a time from y 20 to 600, so the layout sees a steady pull rather than one
        // jump.
        for (int y = 20; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    static List<String> names(VideoListFragment list) {
        List<String> names = new ArrayList<>();
        for (Object item : list.displayItems) {
            // Every displayed item must be a VideoItem; any other type throws ClassCastException
            // here.
            names.add(((VideoItem) item).name);
        }
        return names;
    }
}
