/*
 * Tests SplashActivity's startup paths under Robolectric. A fetched or stored remote config fills
 * the AdConfig placements, a newer version shows an update dialog, and the splash interstitial
 * decides when MainActivity opens. serve() writes AdsData and appUpDate into a temporary JSON file
 * and points the remoteconfig.json system property at it before the activity is built. tearDown
 * clears that property, so later tests see no server. Every test starts from Ads.reset(false), and
 * the helpers read shown dialogs and started intents from Robolectric's shadows.
 */
package hd.video.player.videoplayer.start;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.technozer.videoplayer.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import hd.video.player.videoplayer.activities.SplashActivity;
import hd.video.player.videoplayer.ads.AdConfig;
import start.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash settles the ad placements from the remote config (or its fallback), may ask for
 * an update, runs the splash interstitial path and opens MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * This package is used both for the store link and for looking up the fallback string
     * resources.
     */
    private static final String PACKAGE = "com.technozer.videoplayer";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Ads.reset(false);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("remoteconfig.json");
        Ads.reset(false);
    }

    @Test
    public void j1_fetchedConfigSettlesPlacementsAndANewerVersionAsksForTheStoreUpdate() throws Exception {
        // There are four items: a placement key the app does not have, and the splash key twice.
        // The later g2/f2/None entry is expected to win.
        String adsData = "[" + item("Interstitial_Splash_Activity", "g1", "f1", "Google") + ","
                + item("Banner_Theme_Chooser_Activity", "bg", "bf", "Facebook") + ","
                + item("Some_Future_Placement", "x", "y", "Google") + ","
                + item("Interstitial_Splash_Activity", "g2", "f2", "None") + "]";
        // Version 5 is above the version-4 case that goes straight on. The link is a bare package
        // name, which the update button turns into a market URL.
        String appUpDate = update(5, "A new version is out", PACKAGE);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "StorePage";
        // A resolver is registered for the market intent so the update button has a store to open.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)), store);

        SplashActivity splash = serve(adsData, appUpDate);
        Dialog dialog = awaitDialog();

        // Both fetched values are kept unchanged in prefs under their remote keys.
        assertEquals(adsData, splash.prefs.getString("AdsData", null));
        assertEquals(appUpDate, splash.prefs.getString("appUpDate", null));
        assertEquals("g2 f2 None", AdConfig.splashGoogleId + " " + AdConfig.splashFbId + " " + AdConfig.splashNetwork);
        assertEquals("bg bf Facebook", AdConfig.bannerThemeGoogleId + " " + AdConfig.bannerThemeFbId + " " + AdConfig.bannerThemeNetwork);
        assertEquals("A new version is out", ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString());
        // The cancel button is hidden in this dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.btncancel).getVisibility());
        assertEquals("Update market://details?id=" + PACKAGE, clickUpdate(splash, dialog));
        assertFalse(dialog.isShowing());
        AppHost.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // After the update click, no further activity may start, MainActivity included.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineOpensMainAtOnceWithoutFetching() {
        // A null active network is the offline case.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("MainActivity", started(splash));
        assertTrue(splash.isFinishing());
        // When offline, the splash never creates remoteConfig.
        assertNull(splash.remoteConfig);
    }

    @Test
    public void unreachableServerWithNoStoredDataFallsBackToGoogleAndTheResourceIds() throws Exception {
        // No property is set and no AdsData is stored, so every public String field of AdConfig
        // must end up equal to its fallback.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals("MainActivity", started(splash));
        for (Field field : AdConfig.class.getFields()) {
            if (field.getType() == String.class) {
                // The field name is the assertion message, so a failure names the placement.
                assertEquals(field.getName(), fallbackFor(splash, field.getName()), field.get(null));
            }
        }
    }

    @Test
    public void updateButtonOpensTheWebLinkOrTheStoreOnlyWhenOneIsThereAndVersionFourGoesOn() throws Exception {
        String none = "[" + item("Interstitial_Splash_Activity", "g", "f", "None") + "]";

        // Version 4 shows no dialog and opens MainActivity directly.
        SplashActivity current = serve(none, update(4, "old", "example.com"));
        AppHost.settle(() -> shadowOf(current).peekNextStartedActivity() != null);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals("MainActivity", started(current));

        // A link without a scheme opens as http, and an https link keeps its scheme. A package
        // name with no store resolver opens nothing, which reads as "null".
        SplashActivity plain = serve(none, update(6, "new", "example.com/app"));
        assertEquals("Open http://example.com/app", clickUpdate(plain, awaitDialog()));
        SplashActivity secure = serve(none, update(6, "new", "https://example.com/app"));
        assertEquals("Open https://example.com/app", clickUpdate(secure, awaitDialog()));
        SplashActivity noStore = serve(none, update(6, "new", PACKAGE));
        assertEquals("Update null", clickUpdate(noStore, awaitDialog()));

        // a failed splash ad does not go past the update dialog
        SplashActivity blocked = serve("[" + item("Interstitial_Splash_Activity", "g", "f", "Any") + "]", update(6, "new", PACKAGE));
        awaitDialog();
        // Three more seconds of looper time still start nothing while the dialog is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(blocked).getNextStartedActivity());
    }

    @Test
    public void splashInterstitialGoesWhereItsNetworkSaysAndNoFillStillOpensMain() throws Exception {
        // Each result is the Google letter, the Facebook letter, then the first activity. For
        // example, "SR" for Any with fill and a Google pick means the Google ad was shown, while
        // the Facebook one loaded but was never used.
        assertEquals("S- MainActivity", splashAds("Google", true, true));
        assertEquals(".- MainActivity", splashAds("Google", false, true));
        assertEquals("-S MainActivity", splashAds("Facebook", true, true));
        assertEquals("-. MainActivity", splashAds("Facebook", false, true));
        assertEquals("SR MainActivity", splashAds("Any", true, true));
        // With the pick seeded to Facebook, the roles swap: Facebook is shown and Google stays
        // loaded.
        assertEquals("RS MainActivity", splashAds("Any", true, false));
        assertEquals(".. MainActivity", splashAds("Any", false, true));
        assertEquals("-- MainActivity", splashAds("None", true, true));
    }

    /**
     * Runs the splash with stored AdsData (server unreachable) until it opens an activity; gives
     * each interstitial's fate (Google, Facebook: "-" not made, "." never loaded, "R" loaded and
     * still unused, "S" loaded then shown) and the first activity opened.
     */
    private String splashAds(String network, boolean fill, boolean anyPicksGoogle) throws Exception {
        // Fill and seed are set before the splash is built, so its loads and its Any pick see
        // them.
        Ads.reset(fill);
        Ads.seedAnyPick(anyPicksGoogle);
        // commit() writes AdsData at once. With no config server, the splash works from this
        // stored value.
        app.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit()
                .putString("AdsData", "[" + item("Interstitial_Splash_Activity", "g", "f", network) + "]").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Load state is sampled on every settle round, because a shown ad goes back to not loaded
        // and would otherwise look as if it never loaded.
        boolean[] loaded = new boolean[2];
        AppHost.settle(() -> {
            loaded[0] |= Ads.state(splash.admobInterstitial).equals("R");
            loaded[1] |= Ads.state(splash.fbInterstitial).equals("R");
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        String fates = fate(splash.admobInterstitial, loaded[0]) + fate(splash.fbInterstitial, loaded[1]) + " " + started(splash);
        // the splash's later update check and retries run out, opening nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A second started activity appends " twice", which no expected value contains.
        return fates + (shadowOf(splash).getNextStartedActivity() == null ? "" : " twice");
    }

    private static String fate(Object ad, boolean wasLoaded) {
        String state = Ads.state(ad);
        // An ad seen loaded and now not loaded counts as shown. For example, wasLoaded true with
        // state "." gives "S".
        return wasLoaded && state.equals(".") ? "S" : state;
    }

    /** Makes the remote config server answer these two values, and starts the splash. */
    private SplashActivity serve(String adsData, String appUpDate) throws Exception {
        // Every call gets a new temporary file, so a second serve in the same test does not
        // overwrite the first server's data.
        File server = folder.newFile();
        String json = new JSONObject().put("AdsData", adsData).put("appUpDate", appUpDate).toString();
        Files.write(server.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The property is set before the splash is built, so the fetch made by that build reads
        // this file.
        System.setProperty("remoteconfig.json", server.getAbsolutePath());
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Dialog awaitDialog() {
        // Dialogs already shown are counted first, so a dialog left by an earlier serve in the
        // same test is not returned.
        int shown = ShadowDialog.getShownDialogs().size();
        AppHost.settle(() -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Clicks the dialog's update button: its label and the address it opened (null: none). */
    private static String clickUpdate(SplashActivity splash, Dialog dialog) {
        Button button = dialog.findViewById(R.id.btnupdate);
        button.performClick();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        return button.getText() + " " + (opened == null ? null : opened.getData());
    }

    private static String started(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Everything up to the last dot is removed, so ".activities.MainActivity" gives
        // "MainActivity". The result is null when nothing was started.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The fallback of a placement field: "Google", or the id string of its ad kind. */
    private static String fallbackFor(Context context, String field) {
        if (field.endsWith("Network")) {
            return "Google";
        }
        // For example, splashGoogleId gives placement splash, kind INTER and the name
        // KEY_GOOGLE_INTER, while bannerMainFbId gives KEY_FACEBOOK_BANNER. Any placement not
        // matched by the rules below falls to NATIVE.
        String placement = field.replaceAll("(GoogleId|FbId)$", "");
        String kind = placement.startsWith("banner") ? "BANNER" : placement.equals("appOpen") ? "APP_OPEN"
                : Arrays.asList("splash", "theme", "preview", "main").contains(placement) ? "INTER" : "NATIVE";
        String name = "KEY_" + (field.endsWith("GoogleId") ? "GOOGLE_" : "FACEBOOK_") + kind;
        // The name is looked up among the string resources of the app package.
        return context.getString(context.getResources().getIdentifier(name, "string", PACKAGE));
    }

    private static String item(String key, String googleId, String fbId, String network) {
        // Values are inserted without escaping, so they must not contain quotes or backslashes.
        return String.format("{\"key\":\"%s\",\"googleId\":\"%s\",\"fbId\":\"%s\",\"networkName\":\"%s\"}",
                key, googleId, fbId, network);
    }

    /**
     * The version is written as a JSON number and the other two values as strings.
     */
    private static String update(long version, String message, String link) {
        return String.format("{\"version\":%d,\"update_message\":\"%s\",\"redirect_link\":\"%s\"}", version, message, link);
    }
}
