/*
 * Static helpers shared by SplashTest and ThemesTest. They reset AdConfig and the fill flag of
 * both ad SDKs, reduce an interstitial to one state letter, and seed AdConfig.random so the next
 * "Any" choice is known in advance. Call reset before setting any AdConfig field, and seedAnyPick
 * just before building the screen that makes the pick.
 */
package hd.video.player.videoplayer.start;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;

import hd.video.player.videoplayer.ads.AdConfig;

/**
 * Shared by the start and ads tests: a clean ad state, an interstitial's state as one letter, and
 * a seed that makes the "Any" pick land on the network wanted.
 */
class Ads {

    /** Empties every AdConfig placement and sets both stand-ins to fill or not. */
    static void reset(boolean fill) throws IllegalAccessException {
        // Only public String fields are blanked, which empties placement ids and network names.
        // Fields of other types, such as random, keep their values.
        for (Field field : AdConfig.class.getFields()) {
            if (field.getType() == String.class) {
                field.set(null, "");
            }
        }
        MobileAds.fill = fill;
        AudienceNetworkAds.fill = fill;
    }

    /** "-" never made, "." made but not loaded, "R" loaded (ready to show). */
    static String state(Object ad) {
        if (ad == null) {
            return "-";
        }
        // Any object that is not a Google InterstitialAd is cast to the Facebook one, so any other
        // type throws ClassCastException.
        boolean ready = ad instanceof InterstitialAd ? ((InterstitialAd) ad).isLoaded()
                : ((com.facebook.ads.InterstitialAd) ad).isAdLoaded();
        return ready ? "R" : ".";
    }

    /** Seeds AdConfig's random so that the next "Any" pick (even: Google) is Google or Facebook. */
    static void seedAnyPick(boolean google) {
        // Seeds 0, 1, 2 and so on are tried until the first draw has the wanted parity. The same
        // seed is then set again, so that draw is the next one the code under test makes.
        for (long seed = 0; ; seed++) {
            AdConfig.random.setSeed(seed);
            if ((AdConfig.randomInRange(100, 1) % 2 == 0) == google) {
                AdConfig.random.setSeed(seed);
                return;
            }
        }
    }
}
