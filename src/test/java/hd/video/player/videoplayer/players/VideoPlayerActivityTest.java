/*
 * Plays one local 60-second video from the main list the way a user would, with Robolectric. A row
 * click starts VideoPlayerActivity, and play() then completes the surface and prepare steps by
 * hand. The test checks the title, duration, seek bar, lock, history and resume. The same
 * MainActivity and list are used for both starts, so history and the saved position carry over
 * from the first start to the second. tearDown clears the static playbackCallback so no later test
 * sees the listener this one left.
 */
package hd.video.player.videoplayer.players;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import app.media.folder.VideoListFragment;
import hd.video.player.videoplayer.activities.MainActivity;
import hd.video.player.videoplayer.activities.VideoPlayerActivity;
import start.AppHost;
import start.MediaLibrary;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A local file played from the main list, as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @After
    public void tearDown() {
        VideoPlayerActivity.playbackCallback = null;
    }

    @Test
    public void mainListRowPlaysFileRecordsHistoryOnceAndResumesWhereLeft() throws Exception {
        // Read access is granted before MediaLibrary and MainActivity are set up, so the list is
        // built with the permission already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        MediaLibrary.install();
        // The 60_000 ms length is what textEnd later shows as "01:00".
        File video = MediaLibrary.addVideo("Movies", "walk.mp4", 60_000, 640, 360, 1, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoListFragment list = AppHost.videoList(main);
        // The test waits until the adapter is set, because play() clicks adapter position 0.
        AppHost.settle(() -> list.videoAdapter != null);

        ActivityController<VideoPlayerActivity> first = play(main, list);
        VideoPlayerActivity player = first.get();
        MediaPlayer mediaPlayer = player.mediaPlayer;
        assertEquals("walk.mp4", player.titleText.getText().toString());
        assertTrue(mediaPlayer.isPlaying());
        assertEquals("01:00", player.textEnd.getText().toString());
        // The player's playbackCallback reloads the main screen's recently played row.
        AppHost.settle(() -> list.historyAdapter != null);
        // After the first play there is exactly one history entry: the file's absolute path.
        assertEquals(Collections.singletonList(video.getAbsolutePath()), list.historyList);

        // The seek bar follows playback, and a drag seeks with the elapsed time shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Progress is in milliseconds, the same unit as the 15_000 drag below. Two seconds of
        // looper time must move it past 1500.
        assertTrue(player.seekBar.getProgress() >= 1500);
        player.imagePlayPause.performClick();
        assertFalse(mediaPlayer.isPlaying());
        // The drag is replayed through the listener in the order a touch produces: start, a change
        // with fromUser set to true, then stop. The seek is checked only after the main looper
        // runs.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(player.seekBar);
        drag.onProgressChanged(player.seekBar, 15_000, true);
        drag.onStopTrackingTouch(player.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:15", player.textStart.getText().toString());
        // The shadow player reports the position it was sent to exactly.
        assertEquals(15_000, mediaPlayer.getCurrentPosition());

        // Locked, the controls hide and play/pause does nothing until unlocked.
        player.imageLockUnlock.performClick();
        // Locking hides both the seek bar and the back button.
        assertEquals(View.GONE, player.seekBar.getVisibility());
        assertEquals(View.GONE, player.imageBack.getVisibility());
        // A play/pause click while locked must leave the paused player paused.
        player.imagePlayPause.performClick();
        assertFalse(mediaPlayer.isPlaying());
        player.imageLockUnlock.performClick();
        assertEquals(View.VISIBLE, player.seekBar.getVisibility());
        player.imagePlayPause.performClick();
        assertTrue(mediaPlayer.isPlaying());
        // No looper time passes while playing, so pausing here keeps the position at 15 s for
        // Back.
        player.imagePlayPause.performClick();

        // Back leaves at 15 s; the next start of the same file resumes there, with one history row.
        player.imageBack.performClick();
        assertTrue(player.isFinishing());
        // The first activity's lifecycle runs to its end before the second start, which must
        // resume at 15 s.
        first.pause().stop().destroy();
        // The adapter now on screen is kept so the wait below can tell when the list has reloaded
        // history.
        Object shownRow = list.historyAdapter;
        VideoPlayerActivity again = play(main, list).get();
        assertTrue(again.mediaPlayer.isPlaying());
        // The position is compared in whole seconds, so 15_000 to 15_999 ms all pass.
        assertEquals(15, again.mediaPlayer.getCurrentPosition() / 1000);
        AppHost.settle(() -> list.historyAdapter != shownRow);
        // Still one row: playing the same file twice does not add a second entry.
        assertEquals(1, list.historyAdapter.getItemCount());

        // A surface destroyed and made again frees the old player; the new one goes on from there.
        MediaPlayer old = again.mediaPlayer;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(again.surfaceView).getFakeSurfaceHolder();
        // The callbacks are called directly on the fake holder. surfaceDestroyed must release the
        // old player, which shows as the END state.
        holder.getCallbacks().forEach(callback -> callback.surfaceDestroyed(holder));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
        // The new player is prepared by hand, as in play(), and must go on from 15 s.
        shadowOf(again.mediaPlayer).getOnPreparedListener().onPrepared(again.mediaPlayer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, again.mediaPlayer.getCurrentPosition() / 1000);
    }

    /** Taps the list's first row and starts the player it asks for, up to a prepared surface. */
    private static ActivityController<VideoPlayerActivity> play(MainActivity main, VideoListFragment list) {
        // Idling first binds the list's rows before position 0 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list.videoRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the started intent instead of starting the activity, so the player
        // is built from that intent here.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, next).setup();
        VideoPlayerActivity player = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.surfaceView).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated, which leaves the activity with a
        // MediaPlayer whose prepared listener is set.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // A device reports the finished prepare() to the listener set after it; Robolectric does not.
        shadowOf(player.mediaPlayer).getOnPreparedListener().onPrepared(player.mediaPlayer);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
