/*
 * One JUnit test that runs the real app classes through their first two screens under Robolectric
 * with native graphics. AppHost does the waiting and the screenshots, and MediaLibrary holds the
 * device's videos. The order matters: graphics are warmed up, permissions granted and the library
 * filled before SplashActivity is built, so its start already sees three videos. It asserts
 * nothing beyond what AppHost checks; its output is the printed list and two PNG files.
 */
package start;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.media.folder.VideoListFragment;
import app.media.model.VideoItem;
import hd.video.player.videoplayer.activities.MainActivity;
import hd.video.player.videoplayer.activities.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as its host runs it: a device with a few videos, the launcher SplashActivity,
 * then MainActivity. Prints the rows of the main list and saves each screen under target/screens.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.initNativeGraphics();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted because newer Android versions check READ_MEDIA_VIDEO and
        // older ones check READ_EXTERNAL_STORAGE, whichever SDK Robolectric runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaLibrary.install();
        // date_added is in seconds: Beach Walk is 300 past 1_700_000_000, City Lights 200 and
        // Birthday 100, so each is older than the one before. City Lights runs 3_725_000 ms, which
        // is 1:02:05, the only one over an hour.
        MediaLibrary.addVideo("Movies", "Beach Walk.mp4", 95_000, 1280, 720, 1_700_000_300L, 48_000);
        MediaLibrary.addVideo("Movies", "City Lights.mp4", 3_725_000, 1920, 1080, 1_700_000_200L, 96_000);
        MediaLibrary.addVideo("Camera", "Birthday.mp4", 42_000, 640, 360, 1_700_000_100L, 24_000);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: " + AppHost.shoot(splash, "splash"));
        MainActivity main = AppHost.follow(splash, MainActivity.class);
        VideoListFragment list = AppHost.videoList(main);
        // The list is ready once the fragment has built its adapter. If that never happens, settle
        // gives up after its time and the screenshot and rows show whatever is there.
        AppHost.settle(() -> list.videoAdapter != null);
        System.out.println("Screen: " + AppHost.shoot(main, "main"));

        System.out.println("Main list:");
        // displayItems mixes VideoItem rows with other objects the fragment inserts; each
        // non-video row is printed by its class name.
        for (Object row : list.displayItems) {
            if (row instanceof VideoItem) {
                VideoItem video = (VideoItem) row;
                System.out.println("  " + video.name + "  " + video.resolution + "  " + video.path);
            } else {
                System.out.println("  [native ad row: " + row.getClass().getName() + "]");
            }
        }
    }
}
