/*
 * Tests the player for videos handed over by other apps, under Robolectric with the decoding media
 * player shadow. Each test registers the shared bytes with the content resolver and describes the
 * copy's path through sharedVideo. Then open builds the activity, hands it a surface and completes
 * preparation by hand before idling the main looper. Assertions check the copy on disk, the
 * MediaPlayer state, the views and the error dialog. Static shadow state and the activity's
 * progress timer are reset after every test so later tests start clean.
 */
package hd.video.player.videoplayer.players;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.technozer.videoplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;
import hd.video.player.videoplayer.utils.FileNameHelper;
import hd.video.player.videoplayer.utils.FileUtils;
import start.AppHost;
import start.MediaLibrary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video opened from another app (VIEW or SEND of video/*) in BrowserPlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDecodingMediaPlayer.class)
public class BrowserPlayerActivityTest {

    /**
     * Bytes the content resolver serves for every shared uri; the copy on disk must equal them
     * exactly, which shows the stream was copied rather than only referenced.
     */
    static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    BrowserPlayerActivity player;

    @After
    public void tearDown() {
        // The progress timer is a java.util.Timer with its own thread, so it is cancelled here or
        // it could keep running into the next test; player is null when a test never opened one.
        if (player != null && player.progressTimer != null) {
            player.progressTimer.cancel();
        }
        // languages is static on the shadow, so a test that sets it to null would otherwise pass
        // that on to every later test.
        ShadowDecodingMediaPlayer.languages = new String[0];
    }

    @Test
    public void viewIntentCopiesTheVideoIntoTheAppFolderPlaysItAndClosesAtTheEnd() throws Exception {
        Uri uri = Uri.parse("content://com.example.files/document/clip.mp4");
        File copy = sharedVideo(uri, "clip.mp4");
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        assertArrayEquals(VIDEO, Files.readAllBytes(copy.toPath()));
        assertTrue(player.mediaPlayer.isPlaying());
        // The 5000 given to the copy's description in sharedVideo is shown as the 00:05 total.
        assertEquals("00:05", player.totalDurationText.getText().toString());
        // Idling 6000 ms runs past the 5000 ms end, so completion must close the activity.
        idle(6000);
        assertTrue(player.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendIntentCopiesTheSharedStreamWhoseFrameTheScreenshotSaves() throws Exception {
        AppHost.initNativeGraphics();
        Uri uri = Uri.parse("content://com.example.share/media/42/shared.mp4");
        File copy = sharedVideo(uri, "shared.mp4");
        // SEND carries the video as EXTRA_STREAM rather than as the intent's data, so this covers
        // the second way the uri is read.
        open(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri));
        assertArrayEquals(VIDEO, Files.readAllBytes(copy.toPath()));
        assertTrue(player.mediaPlayer.isPlaying());

        idle(2000);
        player.playPauseButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        // The frame is keyed by the copy's path and by the paused position turned from
        // milliseconds into microseconds, so the screenshot must come from the copy at the current
        // position, not from the content uri.
        ShadowMediaMetadataRetriever.addFrame(copy.getAbsolutePath(), new HashMap<>(),
                player.mediaPlayer.getCurrentPosition() * 1000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        player.screenShotButton.performClick();
        File[] shots = new File(FileNameHelper.getScreenshotPath()).listFiles();
        assertEquals(1, shots.length);
        // The screenshot is named after the copy: its file name, an underscore, digits and .jpeg.
        assertTrue(shots[0].getName().matches("shared\\.mp4_\\d+\\.jpeg"));
        byte[] jpeg = Files.readAllBytes(shots[0].toPath());
        // 0xFF 0xD8 open every JPEG stream, so this checks the encoding and not just the
        // extension.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        idle(2000);
        // After 2000 ms the loading overlay shown for the save is hidden again and the toast names
        // the saved file.
        assertEquals(View.GONE, player.loadingLayout.getVisibility());
        assertEquals("Screenshot saved to " + shots[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        // Lock, shared with the network player: Back is refused until unlocked.
        player.lockButton.performClick();
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.unlockButton.performClick();
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void otherIntentsAndMissingUrisShowTheErrorDialogWhoseOkCloses() {
        Uri uri = Uri.parse("content://com.example.files/document/clip.mp4");
        // Three intents that must be refused: an action other than VIEW or SEND, a VIEW with a
        // type but no data uri, and a SEND with no EXTRA_STREAM.
        Intent[] intents = {
                new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "video/mp4"),
                new Intent(Intent.ACTION_VIEW).setType("video/mp4"),
                new Intent(Intent.ACTION_SEND).setType("video/mp4")};
        for (Intent intent : intents) {
            // Each pass builds a new activity, so player and the latest dialog belong to that
            // intent.
            open(intent);
            Dialog error = ShadowDialog.getLatestDialog();
            // The action is the failure message, so a failing case names the intent that was not
            // refused.
            assertTrue(intent.getAction(), error.isShowing());
            error.findViewById(R.id.textOK).performClick();
            assertTrue(player.isFinishing());
        }
    }

    @Test
    public void privateFilesFailedCopiesAndUnplayableCopiesShowTheErrorDialog() throws Exception {
        // A file uri into the app's own data is not copied out to shared storage.
        File secret = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.mp4");
        Files.write(secret.toPath(), VIDEO);
        openExpectingError(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(secret), "video/mp4"));
        // Here sharedVideo only computes where a copy would go; its absence shows nothing was
        // copied out to shared storage.
        assertFalse(sharedVideo(Uri.fromFile(secret), "secret.mp4").exists());

        // The copy fails: a file stands where the app folder should be.
        Uri uri = Uri.parse("content://com.example.files/document/clip.mp4");
        File folder = sharedVideo(uri, "clip.mp4").getParentFile();
        // Writing a file at the folder's path makes creating the folder, and so the copy, fail.
        Files.write(folder.toPath(), VIDEO);
        openExpectingError(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        // The blocking file is removed so the next case can create the folder; delete returning
        // true also shows it was still a plain file.
        assertTrue(folder.delete());

        // The copy is made but the player can't prepare it.
        File copy = sharedVideo(uri, "clip.mp4");
        // The shadow throws this IOException when the player is given the copy's path, so copying
        // succeeds but preparing fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(copy.getAbsolutePath()), new IOException("bad file"));
        openExpectingError(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        // A failed prepare leaves the copy on disk.
        assertTrue(copy.exists());
    }

    @Test
    public void aVideoWithNoAudioTrackPlaysAndMuteComesBack() throws Exception {
        // With languages null on the decoding shadow, playback must still start and mute must
        // still toggle back.
        ShadowDecodingMediaPlayer.languages = null;
        Uri uri = Uri.parse("content://com.example.files/document/silent.mp4");
        sharedVideo(uri, "silent.mp4");
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        assertTrue(player.mediaPlayer.isPlaying());
        // Two clicks turn mute on and off again; muted must end false.
        player.muteButton.performClick();
        player.muteButton.performClick();
        assertFalse(player.muted);
    }

    @Test
    public void aDestroyedSurfaceReleasesThePlayerAndItsTimerAndANewSurfacePlaysAgain() throws Exception {
        Uri uri = Uri.parse("content://com.example.files/document/clip.mp4");
        sharedVideo(uri, "clip.mp4");
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        MediaPlayer first = player.mediaPlayer;
        Timer timer = player.progressTimer;
        TextureView.SurfaceTextureListener surface = ((TextureView) player.findViewById(R.id.textureView)).getSurfaceTextureListener();
        // Returning true tells the TextureView the listener released the SurfaceTexture; the
        // player must then be in END, that is released.
        assertTrue(surface.onSurfaceTextureDestroyed(new SurfaceTexture(0)));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Timer.schedule throws IllegalStateException once the timer is cancelled, which shows the
        // progress timer was stopped and not just left idle.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        // A second of looper time lets any posted progress work run against the released player.
        idle(1000);

        // A new surface builds a new MediaPlayer, so player.mediaPlayer is read again, and its
        // prepare completion is delivered by hand as in open.
        surface.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        shadowOf(player.mediaPlayer).getOnPreparedListener().onPrepared(player.mediaPlayer);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void aVolumeDragStartsFromTheCurrentVolume() throws Exception {
        Uri uri = Uri.parse("content://com.example.files/document/clip.mp4");
        sharedVideo(uri, "clip.mp4");
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        // Prepare set the music volume to half of 15 (7); each drag up a tenth of the view adds 1.
        float right = FileUtils.screenWidth * 0.75f, height = player.textureView.getHeight();
        // x at three quarters of the screen width is on the right half, where vertical drags
        // change volume. Each pass expects one more than the last, 8 then 9, so the second drag
        // starts from the level the first left, not from 7.
        for (int volume = 8; volume <= 9; volume++) {
            long down = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                // DOWN at the bottom edge, then a move to 0.9 of the height minus one pixel, just
                // over a tenth of the view upward.
                float y = action == MotionEvent.ACTION_DOWN ? height : height * 0.9f - 1;
                player.liveBox.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, right, y, 0));
                // 50 ms between events gives each one its own event time.
                idle(50);
            }
            assertEquals(volume, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /** Starts the player, which shows its error dialog; OK closes it. */
    private void openExpectingError(Intent intent) {
        open(intent);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.findViewById(R.id.textOK).performClick();
        // OK must finish the activity, not only dismiss the dialog.
        assertTrue(player.isFinishing());
    }

    /**
     * Serves the video at uri, as the sharing app would, and names the copy the player makes; only
     * the copy is playable (has media info).
     */
    private static File sharedVideo(Uri uri, String name) {
        // A new stream is registered on every call, since a ByteArrayInputStream can be read only
        // once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(VIDEO));
        // The copy lands under external storage in a folder named by the app_name string, the same
        // path the tests read back, block and check.
        File copy = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/" + name);
        // The 5000 here is what the player shows as the 00:05 total.
        MediaLibrary.describe(copy.getAbsolutePath(), 5000, 640, 360);
        return copy;
    }

    /** Starts the player; its surface becomes ready as on a device once it is shown. */
    private void open(Intent intent) {
        player = Robolectric.buildActivity(BrowserPlayerActivity.class, intent).setup().get();
        TextureView texture = player.findViewById(R.id.textureView);
        // The listener is checked because on refused intents the activity may never have installed
        // one; then the surface step is skipped.
        if (texture.getSurfaceTextureListener() != null) {
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        }
        MediaPlayer mediaPlayer = player.mediaPlayer;
        // mediaPlayer is null, or has no prepared listener, when the intent was refused.
        if (mediaPlayer != null && shadowOf(mediaPlayer).getOnPreparedListener() != null) {
            // A device reports the finished prepare() to the listener set after it; Robolectric does not.
            shadowOf(mediaPlayer).getOnPreparedListener().onPrepared(mediaPlayer);
        }
        // idle(0) runs work already posted to the main looper without moving the clock.
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then, including
     * progress updates and completion.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
