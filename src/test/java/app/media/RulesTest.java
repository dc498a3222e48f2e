/*
 * Robolectric tests of the rules the library screens rest on, each building its fixture from files
 * in the app's private storage or from MediaLibrary's fake provider. The format checks call
 * FileUtils directly, and the folder checks open FolderToVideoListActivity on the first bucket and
 * reload it for each sort value. The unreadable-video check swaps in CountingRetriever to confirm
 * every metadata retriever is released. The record and file checks drive DatabaseHelper and
 * FileUtils' copy and move.
 */
package app.media;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.technozer.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.media.model.VideoItem;
import hd.video.player.videoplayer.activities.FolderToVideoListActivity;
import hd.video.player.videoplayer.activities.HistoryActivity;
import hd.video.player.videoplayer.activities.SearchActivity2_0;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.library.Lists;
import hd.video.player.videoplayer.utils.DatabaseHelper;
import hd.video.player.videoplayer.utils.FileUtils;
import start.AppHost;
import start.MediaLibrary;

import static hd.video.player.videoplayer.utils.FileUtils.formatDuration;
import static hd.video.player.videoplayer.utils.FileUtils.formatResolution;
import static hd.video.player.videoplayer.utils.FileUtils.formatSize;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the library screens rest on: the size, length and resolution texts of a row, the
 * sort clause of each stored sort value, the history and start-over records, and the file moves
 * of hide and unhide.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void formatsSizeDurationAndResolutionTiers() {
        assertEquals("0 B", formatSize(0));
        // 1023 stays in bytes because its log base 1024 is below 1, and the grouping comma shows.
        assertEquals("1,023 B", formatSize(1023));
        assertEquals("1 KB", formatSize(1024));
        assertEquals("1.5 KB", formatSize(1536));
        assertEquals("1.5 MB", formatSize(1536 * 1024));
        // 2L << 30 is 2,147,483,648 bytes, past int range, hence the long shift.
        assertEquals("2 GB", formatSize(2L << 30));

        assertEquals("00:00", formatDuration(999));
        assertEquals("01:05", formatDuration(65_000));
        assertEquals("59:59", formatDuration(3_599_000));
        // At one hour the text switches to the h:mm:ss form.
        assertEquals("1:00:00", formatDuration(3_600_000));
        assertEquals("10:01:01", formatDuration(36_061_000));

        // Each tier's largest size, the next size up, and sizes beyond every tier or unreadable.
        String[][] tiers = {{"128x96", "96p"}, {"129x96", "120p"}, {"160x120", "120p"}, {"256x144", "144p"},
                {"320x180", "180p"}, {"426x240", "240p"}, {"480x272", "288p"}, {"640x360", "360p"},
                {"641x360", "480p"}, {"960x480", "480p"}, {"1280x720", "720p"}, {"1920x1080", "1080p"},
                {"2560x1080", "1080p"}, {"4097x2160", "-"}, {"1080x1920", "1080p"}, {"640×360", "360p"},
                {"640", "-"}, {"x", "-"}, {null, "-"}};
        for (String[] tier : tiers) {
            assertEquals(tier[0], tier[1], formatResolution(tier[0]));
        }
    }

    @Test
    public void folderSortClauseOfEachStoredValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdConfig.folderVideoNetwork = "";
        MediaLibrary.install();
        // Listed in the provider's own order c, B, a; each sort gives another order.
        MediaLibrary.addVideo("Movies", "c.mp4", 10_000, 640, 360, 2, 2000);
        MediaLibrary.addVideo("Movies", "B.mp4", 30_000, 640, 360, 1, 1000);
        MediaLibrary.addVideo("Movies", "a.mp4", 20_000, 640, 360, 3, 3000);
        FolderToVideoListActivity folder = openFolder(app);
        // The bucket id the screen was opened with, reused for each reload.
        String bucket = folder.getIntent().getStringExtra("id");

        // Grid is stored like a sort value but orders nothing, leaving the provider's c, B, a.
        String[][] orders = {{"Title", "a", "B", "c"}, {"Date", "a", "c", "B"}, {"Size", "B", "c", "a"},
                {"Length", "c", "a", "B"}, {"Grid", "c", "B", "a"}};
        for (String[] order : orders) {
            FolderToVideoListActivity.sortOrder = order[0];
            // A fresh list each pass, so only this reload's rows are compared.
            folder.videoInfos = new ArrayList<>();
            folder.loadVideos(app, bucket);
            List<String> names = new ArrayList<>();
            for (VideoItem video : folder.videoInfos) {
                // Only the first letter is kept, to match the single letters in orders.
                names.add(video.name.substring(0, 1));
            }
            // The sort value is the failure message, naming which order broke.
            assertEquals(order[0], Arrays.asList(order).subList(1, 4), names);
        }
    }

    @Test
    public void aTapOnAFolderRowWhileItsListChangesIsIgnored() throws Exception {
        AdConfig.folderVideoNetwork = "";
        MediaLibrary.install();
        MediaLibrary.addVideo("Movies", "a.mp4", 10_000, 640, 360, 1, 1000);
        FolderToVideoListActivity folder = openFolder(RuntimeEnvironment.getApplication());
        View row = Lists.row(folder.recyclerView, 0);
        // Until the next layout, the changed list gives the row no position.
        folder.adapter.notifyDataSetChanged();
        // Both the row and its options button are tapped, and neither may start a screen.
        row.performClick();
        row.findViewById(R.id.itemLinearOption).performClick();
        assertNull(shadowOf(folder).getNextStartedActivity());
    }

    /** The screen of the library's first folder, once its list is shown. */
    static FolderToVideoListActivity openFolder(Application app) {
        // stringForQuery returns the first row's bucket_id; these tests keep every video in one
        // folder, so any row's id serves.
        String bucket = DatabaseUtils.stringForQuery(MediaLibrary.db, "SELECT bucket_id FROM video", null);
        FolderToVideoListActivity folder = Robolectric.buildActivity(FolderToVideoListActivity.class,
                new Intent(app, FolderToVideoListActivity.class).putExtra("id", bucket)).setup().get();
        // The adapter existing is the point at which rows can be read.
        AppHost.settle(() -> folder.adapter != null);
        return folder;
    }

    @Test
    @Config(shadows = CountingRetriever.class)
    public void rowsOfUnreadableVideosShowUnknownAndReleaseTheirRetrievers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdConfig.searchNetwork = AdConfig.historyNetwork = "";
        File dir = app.getFilesDir();
        // A file without metadata, one the retriever cannot open, and a readable one.
        String bare = touch(new File(dir, "bare.mp4")), broken = touch(new File(dir, "broken.mp4")), good = touch(new File(dir, "good.mp4"));
        // Registered for broken's data source, so the shadow throws when a retriever is set to
        // that path.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken), new IllegalArgumentException());
        // Only good gets metadata: 65 s at 1280x720, which should show as "01:05 720p".
        MediaLibrary.describe(good, 65_000, 1280, 720);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(bare, broken, good));
        DatabaseHelper db = new DatabaseHelper(app);
        for (String path : paths) {
            db.insertHistoryPath(path);
        }
        // An empty query, with both list extras set to the same three paths.
        SearchActivity2_0 search = Robolectric.buildActivity(SearchActivity2_0.class, new Intent(app, SearchActivity2_0.class)
                .putExtra("searchQuery", "").putExtra("videoFileArrayList", paths).putExtra("videoNameArrayList", paths)).setup().get();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The same rows are checked on both screens that read metadata for each row.
        for (RecyclerView list : new RecyclerView[]{search.recyclerView, history.recyclerView}) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                View row = Lists.row(list, i);
                rows.add(((TextView) row.findViewById(R.id.itemLength)).getText() + " "
                        + ((TextView) row.findViewById(R.id.itemResolution)).getText());
            }
            // Sorted, because the screens' row order is not part of this check.
            Collections.sort(rows);
            // The bare and the broken file both fall back to a zero length and "-" for resolution.
            assertEquals(Arrays.asList("00:00 -", "00:00 -", "01:05 720p"), rows);
        }
        // An empty set means every retriever that was given a path was released, including the one
        // that threw.
        assertTrue(CountingRetriever.open.isEmpty());
    }

    /** Robolectric's retriever, keeping each one set to a path until it is released. */
    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        static final Set<CountingRetriever> open = ConcurrentHashMap.newKeySet();

        @Implementation
        @Override
        protected void setDataSource(String path) {
            // Recorded before super, so a retriever whose setDataSource throws still counts as
            // open until released.
            open.add(this);
            super.setDataSource(path);
        }

        @Implementation
        protected void release() {
            // super is not called; releasing only removes the entry.
            open.remove(this);
        }
    }

    @Test
    public void historyAndStartOverRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        // The apostrophe checks that the history records handle a quote inside a path.
        String a = touch(new File(dir, "a.mp4")), b = touch(new File(dir, "it's.mp4")), c = touch(new File(dir, "c.mp4"));
        DatabaseHelper db = new DatabaseHelper(app);
        for (String path : new String[]{a, b, c}) {
            assertTrue(db.isNewToHistory(path));
            db.insertHistoryPath(path);
            assertFalse(db.isNewToHistory(path));
        }
        // Newest first: c was inserted last.
        assertEquals(Arrays.asList(c, b, a), db.getAllHistoryVideo());
        // A file gone from disk drops out of the history; a deleted record does too.
        new File(c).delete();
        db.deleteHistoryVideo(a);
        assertEquals(Collections.singletonList(b), db.getAllHistoryVideo());

        assertTrue(db.hasNoSavedPosition(b));
        // No saved position reads as 0.
        assertEquals(0, db.getDurationFromVideos(b));
        db.insertStartOverVideoPath(b, 4200);
        assertFalse(db.hasNoSavedPosition(b));
        assertEquals(4200, db.getDurationFromVideos(b));
        // Clearing the history keeps the start-over positions.
        db.deleteAllRecords();
        assertTrue(db.getAllHistoryVideo().isEmpty());
        assertEquals(4200, db.getDurationFromVideos(b));
        db.deleteStartOverVideo(b);
        assertTrue(db.hasNoSavedPosition(b));
        assertEquals(0, db.getDurationFromVideos(b));
    }

    @Test
    public void unhideMovesBackOverTheCopyAHideLeft() throws Exception {
        File movies = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Movies");
        File locked = new File(movies.getParentFile(), "Locked Videos");
        // mkdir returns false for a folder that exists, so this also checks the test starts with
        // neither folder.
        assertTrue(movies.mkdir() && locked.mkdir());
        File video = new File(movies, "a.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // A copy of the file may still stand where the locker moves it back: unhide replaces it.
        FileUtils.copyFile(video, locked, false);
        File hidden = new File(locked, "a.mp4");
        assertTrue(video.exists() && hidden.exists());
        // The move has to replace the a.mp4 already in Movies; the bytes show the hidden file's
        // content arrived.
        FileUtils.moveFile(hidden, movies, false);
        assertFalse(hidden.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(video.toPath()));
        // hidden is gone by now, so a second move fails on the missing-source check.
        assertThrows(IOException.class, () -> FileUtils.moveFile(hidden, movies, false));
    }

    static String touch(File file) throws Exception {
        // createNewFile returns false when the file exists, so a reused name fails the test.
        assertTrue(file.createNewFile());
        return file.getPath();
    }
}
