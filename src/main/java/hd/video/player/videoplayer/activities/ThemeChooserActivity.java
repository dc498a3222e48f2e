/*
 * Shows the theme names from the "Themes" asset list in a two-column grid and opens
 * ThemePreviewActivity for the tapped theme. When AdConfig.themeNetwork names an ad network, an
 * interstitial is shown first. onCreate starts the interstitial loads for that network and a
 * banner. onThemeSelected stores the selection in fields, then shows a loaded ad or opens the
 * preview directly, and each ad's close callback reloads that ad and then opens the preview. The
 * chooser is not finished, so it stays under the preview.
 */
package hd.video.player.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.technozer.videoplayer.R;

import app.ads.AdLoader;
import app.media.adapter.ThemeAdapter;
import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.utils.FileUtils;

import java.util.ArrayList;

public class ThemeChooserActivity extends BaseActivity implements ThemeAdapter.ThemeClickListener{

    public RecyclerView themeList;
    public TextView header;
    public LinearLayout adLayout;
    public ArrayList<String> themes;
    public ThemeAdapter themeAdapter;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    public InterstitialAd fbInterstitial;
    /**
     * Kept as a field so the dismissal callback can pass the same listener into the reload.
     */
    public InterstitialAdListener fbListener;
    /**
     * Both fields are written by onThemeSelected before any ad is shown and read by openPreview,
     * which may run later from an ad close callback.
     */
    public String selectedTheme = "";
    public String currentTheme = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_chooser);
        themeList = findViewById(R.id.rvTheme);
        header = findViewById(R.id.textHeader);
        header.setText("Theme");
        adLayout = findViewById(R.id.linearAdLayout);
        // A network name matching no case loads no interstitial, and onThemeSelected's default
        // branch then opens the preview with no ad.
        switch (AdConfig.themeNetwork) {
            case "Google" :
                loadAdmobInterstitial();
                break;
            case "Facebook" :
                loadFbInterstitial();
                break;
            case "Any" :
                loadAdmobInterstitial();
                loadFbInterstitial();
                break;
        }
        // The banner uses its own placement ids and network, separate from the interstitial ones.
        AdLoader.loadBanner(this, adLayout, AdConfig.bannerThemeGoogleId, AdConfig.bannerThemeFbId, AdConfig.bannerThemeNetwork, 50);
        themes = new ArrayList<>();
        themes.addAll(FileUtils.readAssetList(context, "Themes"));
        // context and appliedTheme come from BaseActivity, and this activity is passed as the
        // click listener that receives onThemeSelected.
        themeAdapter = new ThemeAdapter(context, themes, appliedTheme, this);
        themeList.setLayoutManager(new GridLayoutManager(context, 2));
        themeList.setAdapter(themeAdapter);
    }

    @Override
    public void onThemeSelected(String themeName, String currentTheme) {
        selectedTheme = themeName;
        this.currentTheme = currentTheme;
        switch (AdConfig.themeNetwork) {
            case "Google" :
                showAdmobInterstitial();
                break;
            case "Facebook" :
                showFbInterstitial();
                break;
            case "Any" :
                // An even result picks AdMob and an odd one picks Facebook. Only the chosen ad is
                // checked, and if it is not loaded, the preview opens without an ad.
                if (AdConfig.randomInRange(100, 1) % 2 == 0){
                    showAdmobInterstitial();
                } else {
                    showFbInterstitial();
                }
                break;
            default:
                openPreview();
        }
    }

    public final void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(AdConfig.themeGoogleId);
        admobInterstitial.loadAd(new AdRequest.Builder().build());
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading before the preview opens lets the next theme tap find a fresh ad.
                admobInterstitial.loadAd(new AdRequest.Builder().build());
                openPreview();
            }
        });
    }

    public final void showAdmobInterstitial() {
        // This field exists only if onCreate loaded AdMob; the network switch in onThemeSelected
        // matches the one in onCreate, so it is set whenever this method runs.
        if (admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else {
            openPreview();
        }
    }

    public final void openPreview(){
        startActivity(new Intent(context, ThemePreviewActivity.class)
                .putExtra("Theme", selectedTheme)
                .putExtra("currentTheme", currentTheme));
    }

    public final void loadFbInterstitial() {
        fbInterstitial = new InterstitialAd(context, AdConfig.themeFbId);
        fbListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbInterstitial.loadAd(
                        fbInterstitial.buildLoadAdConfig().withAdListener(fbListener).build());
                openPreview();
            }

            // Errors are not acted on: showFbInterstitial then sees isAdLoaded false and opens the
            // preview without the ad.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        fbInterstitial.loadAd(
                fbInterstitial.buildLoadAdConfig().withAdListener(fbListener).build());
    }

    public final void showFbInterstitial(){
        if (fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        } else {
            openPreview();
        }

    }
}
