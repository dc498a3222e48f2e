/*
 * Holds the ad ids and network choice of every placement as plain mutable statics, grouped by
 * placement and shared by the whole process, plus one shared Random. Every value starts empty and
 * stays so until SplashActivity fills it, so a reader before then sees empty strings.
 */
package hd.video.player.videoplayer.ads;

import java.util.Random;

/**
 * Ad placement settings: for each placement its Google id, Facebook id and the network that serves
 * it ("Google", "Facebook", "Any" or anything else for none). SplashActivity fills them from the
 * stored "AdsData" JSON or from string resources.
 */
public class AdConfig {

    /**
     * The app-open placement has only a Google id, with no Facebook id.
     */
    public static String appOpenGoogleId = "";
    public static String appOpenNetwork = "";

    public static String splashGoogleId = "";
    public static String splashFbId = "";
    public static String splashNetwork = "";

    public static String themeGoogleId = "";
    public static String themeFbId = "";
    public static String themeNetwork = "";

    public static String previewGoogleId = "";
    public static String previewFbId = "";
    public static String previewNetwork = "";

    public static String mainGoogleId = "";
    public static String mainFbId = "";
    public static String mainNetwork = "";

    public static String videoGoogleId = "";
    public static String videoFbId = "";
    public static String videoNetwork = "";

    public static String folderGoogleId = "";
    public static String folderFbId = "";
    public static String folderNetwork = "";

    public static String settingGoogleId = "";
    public static String settingFbId = "";
    public static String settingNetwork = "";

    public static String historyGoogleId = "";
    public static String historyFbId = "";
    public static String historyNetwork = "";

    public static String favouriteGoogleId = "";
    public static String favouriteFbId = "";
    public static String favouriteNetwork = "";

    public static String folderVideoGoogleId = "";
    public static String folderVideoFbId = "";
    public static String folderVideoNetwork = "";

    public static String hideGoogleId = "";
    public static String hideFbId = "";
    public static String hideNetwork = "";

    public static String searchGoogleId = "";
    public static String searchFbId = "";
    public static String searchNetwork = "";

    public static String playGoogleId = "";
    public static String playFbId = "";
    public static String playNetwork = "";

    /**
     * Banner placements; MainActivity passes the bannerMain trio to AdLoader.loadBanner.
     */
    public static String bannerMainGoogleId = "";
    public static String bannerMainFbId = "";
    public static String bannerMainNetwork = "";

    public static String bannerThemeGoogleId = "";
    public static String bannerThemeFbId = "";
    public static String bannerThemeNetwork = "";

    /**
     * One shared instance, so repeated calls don't each seed a new generator.
     */
    public static final Random random = new Random();

    /**
     * A random whole number from min to max, both included.
     */
    public static int randomInRange(int max, int min) {
        return random.nextInt(max - min + 1) + min;
    }
}
