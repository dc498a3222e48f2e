/*
 * Static helpers that a Robolectric test calls around the app's own code. settle is the one
 * waiting loop, and follow reuses it to poll an activity's shadow for a started intent before it
 * builds the target activity. All the state they touch belongs to Robolectric: the paused main
 * looper's clock, each activity's queue of started intents, and the view tree that shoot lays out
 * and paints. Call initNativeGraphics before anything else draws, and call shoot only on an
 * activity that has been set up, because it reads the window's decor view.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.media.folder.VideoListFragment;
import hd.video.player.videoplayer.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device does between the app's steps: runs the main looper (its delayed tasks too) while
 * background work finishes, starts the activity an activity asks for, and takes screenshots.
 */
public class AppHost {

    /**
     * Under native graphics, the first use of a buffer by Android's native code looks up Java's
     * buffer classes once for the whole JVM; made from a background or finalizer thread that
     * lookup can fail and abort the JVM. A test class in native graphics mode calls this first, so
     * the lookup is made on the test's own thread.
     */
    public static void initNativeGraphics() {
        // A 1x1 ARGB_8888 bitmap holds exactly 4 bytes, so a 4-byte direct buffer is just large
        // enough for copyPixelsToBuffer not to throw, which makes this the smallest call that
        // reaches the native buffer code.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocateDirect(4));
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time for at most 10 s of its clock, until the
     * condition holds; background threads get at least 10 s of real time.
     */
    public static void settle(BooleanSupplier condition) {
        // The wall-clock deadline is fixed once, before the loop, so background threads get 10 s
        // in all and not 10 s after the first 100 rounds.
        long deadline = System.currentTimeMillis() + 10_000;
        // The first 100 rounds run whatever the wall time. From then on the loop goes on only
        // while the deadline is ahead. A condition that is still false at the end just stops the
        // loop with no error, so the caller must check it. The condition is tested before every
        // round, so one that is already true runs nothing.
        for (int i = 0; !condition.getAsBoolean() && (i < 100 || System.currentTimeMillis() < deadline); i++) {
            // After round 100, idleFor(0) leaves the clock where it is but still runs tasks that
            // are already due, so work that background threads post late is picked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 100 ? 100 : 0));
            try {
                // The sleep hands real time to background threads; 100 rounds take at least 2 s of
                // it.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // settle declares no checked exception, so an interrupt ends the test as an
                // unchecked failure.
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the activity starts another one, and starts that one. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // A one-slot array, because the lambda below may only capture effectively final locals; it
        // keeps the intent the lambda reads.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the loop stops on the first
        // non-null one and that intent is kept here.
        settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // next[0] is still null when settle ran out of time; an intent for any other class fails
        // as well.
        if (next[0] == null || !expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next[0]);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next[0]);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity
        // already has a window for shoot.
        return controller.setup().get();
    }

    /** The main screen's video list. */
    public static VideoListFragment videoList(MainActivity main) {
        // Only fragments already added to the support manager are seen, so call this after setup;
        // the first match wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoListFragment) {
                return (VideoListFragment) fragment;
            }
        }
        throw new AssertionError("MainActivity shows no VideoListFragment");
    }

    /** Draws the activity's window at 480x800 into target/screens/name.png. */
    public static File shoot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force 480x800 pixels whatever display the shadow reports, so every run
        // gives screenshots of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Layout must follow measure and come before draw, or the views keep zero size and the
        // image comes out blank.
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the JVM's working directory.
        File file = new File("target/screens", name + ".png");
        // mkdirs returns false when the folder already exists, and that result is ignored; if the
        // folder cannot be made, the stream below throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
