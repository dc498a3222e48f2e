/*
 * Starts the app at its splash screen with three videos in the media library and follows it to the
 * main screen's video list. The test then checks that the list holds the videos in order with one
 * ad row before the third video.
 */
package hd.video.player.videoplayer;

import android.Manifest;

import com.google.android.gms.ads.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.folder.VideoListFragment;
import app.media.model.VideoItem;
import hd.video.player.videoplayer.activities.MainActivity;
import hd.video.player.videoplayer.activities.SplashActivity;
import start.AppHost;
import start.MediaLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashLeadsToMainListWithSeededVideosAndAnAdRow() throws Exception {
        // Granted before any activity is built, so the app finds the video-read permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        MediaLibrary.install();
        // The sixth argument sets the list order, larger first: a (3), b (2) and c (1) show as a,
        // b, c.
        MediaLibrary.addVideo("Movies", "a.mp4", 10_000, 640, 360, 3, 1000);
        MediaLibrary.addVideo("Movies", "b.mp4", 20_000, 640, 360, 2, 1000);
        MediaLibrary.addVideo("Camera", "c.mp4", 30_000, 640, 360, 1, 1000);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = AppHost.follow(splash, MainActivity.class);
        VideoListFragment list = AppHost.videoList(main);
        // The adapter is created only after loading, so the assertions wait for it before reading
        // the rows.
        AppHost.settle(() -> list.videoAdapter != null);

        // Three videos plus one ad row make four items; the ad takes index 2, which pushes c.mp4
        // to index 3.
        assertEquals(4, list.videoAdapter.getItemCount());
        assertEquals("a.mp4", ((VideoItem) list.displayItems.get(0)).name);
        assertEquals("b.mp4", ((VideoItem) list.displayItems.get(1)).name);
        assertTrue(list.displayItems.get(2) instanceof AdLoader.Builder);
        assertEquals("c.mp4", ((VideoItem) list.displayItems.get(3)).name);
    }
}
