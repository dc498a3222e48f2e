/*
 * Sets up app-wide state once per process: the screen size that FileUtils reads and the app-open
 * ad manager.
 */
package hd.video.player.videoplayer;

import android.app.Application;
import android.util.DisplayMetrics;

import hd.video.player.videoplayer.adutils.AppOpenManager;
import hd.video.player.videoplayer.utils.FileUtils;

public class MainApplication extends Application {

    /**
     * Set when videos were hidden, unhidden or played elsewhere, so the lists reload.
     */
    public static boolean dataChanged = false;

    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The shorter side is stored as width and the longer as height, so the values don't depend
        // on the starting orientation; 2340 by 1080 gives width 1080, height 2340.
        FileUtils.screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        FileUtils.screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        appOpenManager = new AppOpenManager(this);
    }
}
