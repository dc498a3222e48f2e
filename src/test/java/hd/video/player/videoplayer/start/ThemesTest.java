/*
 * Tests the theme flow with native graphics: the ThemeChooserActivity grid, ThemePreviewActivity,
 * and the background MainActivity shows. It also checks where each screen's interstitials and
 * banners go for every network setting. setUp clears AdConfig with no fill, installs MediaLibrary
 * and stores "Sky" as the theme in use, so every test starts from Sky. click() reports the ad
 * states before and after a tap, and whether the next screen came at once. pickMars and useMars
 * run it for one network, fill flag and Any seed.
 */
package hd.video.player.videoplayer.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.technozer.videoplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import hd.video.player.videoplayer.activities.MainActivity;
import hd.video.player.videoplayer.activities.ThemeChooserActivity;
import hd.video.player.videoplayer.activities.ThemePreviewActivity;
import hd.video.player.videoplayer.ads.AdConfig;
import start.AppHost;
import start.MediaLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Themes chosen in the grid, previewed and used become the main screen's background; the
 * chooser's and the preview's interstitials and banners go where their placements say.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {

    /**
     * The prefs whose SetTheme entry names the theme in use. The test writes it and the activities
     * read it.
     */
    private final SharedPreferences themePrefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("Theme", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        // Native graphics are set up so themeRows can read the grid's bitmaps pixel by pixel.
        AppHost.initNativeGraphics();
        Ads.reset(false);
        MediaLibrary.install();
        themePrefs.edit().putString("SetTheme", "Sky").commit();
    }

    @After
    public void tearDown() throws Exception {
        Ads.reset(false);
    }

    @Test
    public void j9_themePickedInTheGridIsPreviewedUsedAndBecomesTheMainBackground() throws Exception {
        Ads.reset(true);
        // The chained assignment sends all three placements to Google.
        AdConfig.themeNetwork = AdConfig.previewNetwork = AdConfig.bannerThemeNetwork = "Google";
        ThemeChooserActivity chooser = Robolectric.buildActivity(ThemeChooserActivity.class).setup().get();
        // The test waits until the images are bitmaps and Sky, the stored theme, carries the
        // border mark.
        AppHost.settle(() -> themeRows(chooser).equals("Galaxy Mars Sky* Space"));

        assertEquals("Galaxy Mars Sky* Space", themeRows(chooser));
        assertEquals(2, ((GridLayoutManager) chooser.themeList.getLayoutManager()).getSpanCount());
        assertEquals("AdView shown", banner(chooser.adLayout));

        // Position 1 is Mars in the order asserted above. With fill, the Google ad is ready, the
        // tap shows it, and the preview opens only after it closes.
        assertEquals("R->.- after ad", click(chooser, themeRow(chooser, 1), chooser.admobInterstitial, chooser.fbInterstitial));
        Intent toPreview = shadowOf(chooser).getNextStartedActivity();
        // The intent carries both the chosen theme and the one in use.
        assertEquals("Mars over Sky", toPreview.getStringExtra("Theme") + " over " + toPreview.getStringExtra("currentTheme"));
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, toPreview).setup().get();
        assertEquals(R.drawable.preview_mars, resourceOf(preview.previewImage.getDrawable()));
        assertEquals(R.drawable.marsbg_gradient, resourceOf(preview.mainLayout.getBackground()));

        assertEquals("R->.- after ad", click(preview, preview.useButton, preview.interstitial, preview.facebookAd));
        // Use saves Mars as SetTheme.
        assertEquals("Mars", themePrefs.getString("SetTheme", null));
        Intent toMain = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The main screen intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(R.drawable.marsbg_gradient, resourceOf(main.findViewById(R.id.mainLayout).getBackground()));
    }

    @Test
    public void eachThemeHasItsArtInPreviewAndOnMainAndTheThemeInUseCannotBeUsedAgain() {
        // The three arrays are parallel: entry i of images and of backgrounds belongs to
        // themes[i].
        String[] themes = {"Space", "Sky", "Mars", "Galaxy"};
        int[] images = {R.drawable.preview_space, R.drawable.preview_sky, R.drawable.preview_mars, R.drawable.preview_galaxy};
        int[] backgrounds = {R.drawable.spacebg_gradient, R.drawable.skybg_gradient, R.drawable.marsbg_gradient, R.drawable.galaxybg_gradient};
        for (int i = 0; i < themes.length; i++) {
            ThemePreviewActivity preview = preview(themes[i]);
            assertEquals(themes[i], images[i], resourceOf(preview.previewImage.getDrawable()));
            assertEquals(themes[i], backgrounds[i], resourceOf(preview.mainLayout.getBackground()));
            // setUp stores Sky and preview() passes it as currentTheme, so only Sky's button reads
            // "IN USE" and is disabled.
            assertEquals(themes[i], themes[i].equals("Sky") ? "IN USE off" : "Use on",
                    preview.useButton.getText() + (preview.useButton.isEnabled() ? " on" : " off"));

            // Each theme is saved before a fresh MainActivity is built, which must then show that
            // theme's background.
            themePrefs.edit().putString("SetTheme", themes[i]).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(themes[i], backgrounds[i], resourceOf(main.findViewById(R.id.mainLayout).getBackground()));
        }
    }

    @Test
    public void themePickGoesThroughTheChoosersNetworkOrStraightToThePreview() throws Exception {
        // The format is "before>after timing". "R->.- after ad" means Google was loaded and
        // Facebook never made; after the tap Google is no longer loaded, and the preview waited
        // for the ad to close.
        assertEquals("R->.- after ad", pickMars("Google", true, true));
        assertEquals(".->.- at once", pickMars("Google", false, true));
        assertEquals("-R>-. after ad", pickMars("Facebook", true, true));
        assertEquals("-.>-. at once", pickMars("Facebook", false, true));
        // With Any, both ads load and the seeded pick decides which one the tap shows: Google for
        // true, Facebook for false.
        assertEquals("RR>.R after ad", pickMars("Any", true, true));
        assertEquals("RR>R. after ad", pickMars("Any", true, false));
        // Without fill nothing loads, so the preview opens at once.
        assertEquals("..>.. at once", pickMars("Any", false, true));
        assertEquals("-->-- at once", pickMars("None", true, true));
    }

    @Test
    public void useGoesThroughThePreviewsNetworkOrStraightToMainAndSavesTheThemeEitherWay() throws Exception {
        // These are the same expectations as pickMars, applied to the preview's Use button, and
        // the theme is saved in every case.
        assertEquals("R->.- after ad", useMars("Google", true, true));
        assertEquals(".->.- at once", useMars("Google", false, true));
        assertEquals("-R>-. after ad", useMars("Facebook", true, true));
        assertEquals("-.>-. at once", useMars("Facebook", false, true));
        assertEquals("RR>.R after ad", useMars("Any", true, true));
        assertEquals("RR>R. after ad", useMars("Any", true, false));
        assertEquals("..>.. at once", useMars("Any", false, true));
        assertEquals("-->-- at once", useMars("None", true, true));
    }

    @Test
    public void bannersTakeTheirPlacementsNetworkAndGoAwayOnNoFill() throws Exception {
        Ads.reset(true);
        // The chooser's and main's banners get different networks to show that each reads its own
        // placement.
        AdConfig.bannerThemeNetwork = "Facebook";
        AdConfig.bannerMainNetwork = "Google";
        ThemeChooserActivity chooser = Robolectric.buildActivity(ThemeChooserActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AdView shown", banner(chooser.adLayout));
        // The child's class shows which SDK made the banner.
        assertTrue(chooser.adLayout.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals("AdView shown", banner(main.adLayout));
        assertTrue(main.adLayout.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        Ads.reset(false);
        AdConfig.bannerThemeNetwork = "Google";
        chooser = Robolectric.buildActivity(ThemeChooserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without fill, the layout is hidden and holds no ad view.
        assertEquals("none hidden", banner(chooser.adLayout));
    }

    /** The chooser with the theme network set; picks Mars and checks the preview it opens. */
    private String pickMars(String network, boolean fill, boolean anyPicksGoogle) throws Exception {
        Ads.reset(fill);
        // The network is set after reset, which blanks it, and before the chooser is built.
        AdConfig.themeNetwork = network;
        Ads.seedAnyPick(anyPicksGoogle);
        ThemeChooserActivity chooser = Robolectric.buildActivity(ThemeChooserActivity.class).setup().get();
        String path = click(chooser, themeRow(chooser, 1), chooser.admobInterstitial, chooser.fbInterstitial);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mars", next.getStringExtra("Theme"));
        return path;
    }

    /** The preview of Mars with the preview network set; uses it and checks it was saved. */
    private String useMars(String network, boolean fill, boolean anyPicksGoogle) throws Exception {
        Ads.reset(fill);
        AdConfig.previewNetwork = network;
        Ads.seedAnyPick(anyPicksGoogle);
        // SetTheme goes back to Sky because an earlier call saved Mars.
        themePrefs.edit().putString("SetTheme", "Sky").commit();
        ThemePreviewActivity preview = preview("Mars");
        String path = click(preview, preview.useButton, preview.interstitial, preview.facebookAd);
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mars", themePrefs.getString("SetTheme", null));
        return path;
    }

    /**
     * Clicks the view once the screen's interstitials (Google, Facebook) have answered their
     * loads, and runs on until the next screen is asked for. Gives each interstitial's state
     * before and after the click ("-" not made, "." not loaded, "R" loaded), and whether the next
     * screen came at once or only when the ad shown was closed.
     */
    private static String click(Activity activity, View view, Object google, Object facebook) {
        // Idling first runs the interstitials' load callbacks before their states are read.
        shadowOf(Looper.getMainLooper()).idle();
        String before = Ads.state(google) + Ads.state(facebook);
        view.performClick();
        String after = Ads.state(google) + Ads.state(facebook);
        // If an intent is already queued right after the tap, the next screen came at once.
        // Otherwise it must appear once the looper runs, which is when the shown ad closes.
        boolean atOnce = shadowOf(activity).peekNextStartedActivity() != null;
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).peekNextStartedActivity());
        return before + ">" + after + (atOnce ? " at once" : " after ad");
    }

    private ThemePreviewActivity preview(String theme) {
        // currentTheme is always Sky, matching the theme setUp stores.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemePreviewActivity.class)
                .putExtra("Theme", theme).putExtra("currentTheme", "Sky");
        return Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
    }

    private static View themeRow(ThemeChooserActivity chooser, int position) {
        RecyclerView.ViewHolder holder = chooser.themeList.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** The grid's theme names in order, "*" after each drawn with the white border of the theme in use. */
    private static String themeRows(ThemeChooserActivity chooser) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < chooser.themeList.getAdapter().getItemCount(); i++) {
            View row = themeRow(chooser, i);
            Drawable image = ((ImageView) row.findViewById(R.id.itemThemeImage)).getDrawable();
            // Until every row's image is a bitmap, this placeholder keeps the settle in the test
            // polling.
            if (!(image instanceof BitmapDrawable)) {
                return "images not loaded";
            }
            Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
            rows.append(i == 0 ? "" : " ").append(((TextView) row.findViewById(R.id.itemThemeName)).getText())
                    .append(bitmap.getPixel(bitmap.getWidth() / 2, 3) == Color.WHITE ? "*" : "");
        }
        return rows.toString();
    }

    private static String banner(LinearLayout layout) {
        View ad = layout.getChildAt(0);
        // The result looks like "AdView shown" or "none hidden". Only the simple class name
        // appears, so the instanceof checks tell Google from Facebook.
        return (ad == null ? "none" : ad.getClass().getSimpleName()) + (layout.getVisibility() == View.VISIBLE ? " shown" : " hidden");
    }

    private static int resourceOf(Drawable drawable) {
        // Robolectric records the resource id a drawable was created from, which is compared
        // against the R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
