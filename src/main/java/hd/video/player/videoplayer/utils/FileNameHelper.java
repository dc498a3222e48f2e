/*
 * Builds the path of the shared screenshot folder under the public Pictures directory.
 */
package hd.video.player.videoplayer.utils;

import android.os.Environment;

import java.io.File;

public class FileNameHelper {

    /**
     * The folder the players save screenshots in, created when missing, ending with a separator.
     */
    public static String getScreenshotPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        // The result is not checked: a folder that already exists is fine, and a failed create
        // only shows when a file is written there.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
