package hd.video.player.videoplayer.players;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowToast;

import hd.video.player.videoplayer.activities.BrowserPlayerActivity;
import hd.video.player.videoplayer.utils.FileNameHelper;
import start.AppHost;
import start.MediaLibrary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: a video opened from another app (VIEW or SEND of video/*) in BrowserPlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDecodingMediaPlayer.class)
public class BrowserPlayerActivityTest {

    static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    BrowserPlayerActivity player;

    @After
    public void tearDown() {
        if (player != null && player.progressTimer != null) {
            player.progressTimer.cancel();
        }
    }

    @Test
    public void viewIntentCopiesTheVideoIntoTheAppFolderPlaysItAndClosesAtTheEnd() throws Exception {
        Uri uri = Uri.parse("content://com.example.files/document/clip.mp4");
        File copy = sharedVideo(uri, "clip.mp4");
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        assertArrayEquals(VIDEO, Files.readAllBytes(copy.toPath()));
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("00:05", player.totalDurationText.getText().toString());
        idle(6000);
        assertTrue(player.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendIntentCopiesTheSharedStreamWhoseFrameTheScreenshotSaves() throws Exception {
        AppHost.initNativeGraphics();
        Uri uri = Uri.parse("content://com.example.share/media/42/shared.mp4");
        File copy = sharedVideo(uri, "shared.mp4");
        open(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri));
        assertArrayEquals(VIDEO, Files.readAllBytes(copy.toPath()));
        assertTrue(player.mediaPlayer.isPlaying());

        idle(2000);
        player.playPauseButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        ShadowMediaMetadataRetriever.addFrame(copy.getAbsolutePath(), new HashMap<>(),
                player.mediaPlayer.getCurrentPosition() * 1000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        player.screenShotButton.performClick();
        File[] shots = new File(FileNameHelper.getScreenshotPath()).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("shared\\.mp4_\\d+\\.jpeg"));
        byte[] jpeg = Files.readAllBytes(shots[0].toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        idle(2000);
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
        Intent[] intents = {
                new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "video/mp4"),
                new Intent(Intent.ACTION_VIEW).setType("video/mp4"),
                new Intent(Intent.ACTION_SEND).setType("video/mp4")};
        for (Intent intent : intents) {
            open(intent);
            Dialog error = ShadowDialog.getLatestDialog();
            assertTrue(intent.getAction(), error.isShowing());
            error.findViewById(R.id.textOK).performClick();
            assertTrue(player.isFinishing());
        }
    }

    /**
     * Serves the video at uri, as the sharing app would, and names the copy the player makes; only
     * the copy is playable (has media info).
     */
    private static File sharedVideo(Uri uri, String name) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(VIDEO));
        File copy = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/" + name);
        MediaLibrary.describe(copy.getAbsolutePath(), 5000, 640, 360);
        return copy;
    }

    /** Starts the player; its surface becomes ready as on a device once it is shown. */
    private void open(Intent intent) {
        player = Robolectric.buildActivity(BrowserPlayerActivity.class, intent).setup().get();
        TextureView texture = player.findViewById(R.id.textureView);
        if (texture.getSurfaceTextureListener() != null) {
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        }
        MediaPlayer mediaPlayer = player.mediaPlayer;
        if (mediaPlayer != null) {
            // A device reports the finished prepare() to the listener set after it; Robolectric does not.
            shadowOf(mediaPlayer).getOnPreparedListener().onPrepared(mediaPlayer);
        }
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
