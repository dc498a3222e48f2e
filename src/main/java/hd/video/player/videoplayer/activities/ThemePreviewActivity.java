/*
 * Shows a preview of one theme and, when the use button is pressed, saves it as the current theme
 * and returns to MainActivity, possibly after an interstitial ad. onCreate reads the theme names
 * from the intent and loads ads from Google, Facebook or both, according to
 * AdConfig.previewNetwork. It then fills the preview and hands the button to PreviewClickListener
 * along with this activity. showAd either shows a loaded ad, whose close or dismissal calls
 * goToMain, or calls goToMain at once. goToMain uses prefs and theme, which onCreate sets, so it
 * must not run before onCreate has finished.
 */
package hd.video.player.videoplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.technozer.videoplayer.R;

import videoplayer.app.main.core.listeners.PreviewClickListener;
import hd.video.player.videoplayer.ads.AdConfig;

public class ThemePreviewActivity extends AppCompatActivity {
    public Context context;
    public String theme, currentTheme;
    public Button useButton;
    public ImageView previewImage;
    public ConstraintLayout mainLayout;
    public SharedPreferences prefs;
    /**
     * Google interstitial, created only when previewNetwork is Google or Any; it stays null
     * otherwise.
     */
    public com.google.android.gms.ads.InterstitialAd interstitial;
    /**
     * Facebook interstitial, created only when previewNetwork is Facebook or Any.
     */
    public InterstitialAd facebookAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window extend past the screen edges, so the preview background can fill the
        // whole display.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );

        setContentView(R.layout.activity_theme_preview);
        context = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            theme = bundle.getString("Theme");
            currentTheme = bundle.getString("currentTheme");
        }

        useButton = findViewById(R.id.btnUse);
        mainLayout = findViewById(R.id.mainConstraint);
        previewImage = findViewById(R.id.imagePreview);

        // Ads start loading as the screen opens, so one may be ready when the button is pressed.
        // An unknown network value loads nothing, and showAd then takes its default branch.
        switch (AdConfig.previewNetwork) {
            case "Google":
                loadInterstitial();
                break;
            case "Facebook":
                loadFacebookAd();
                break;
            case "Any":
                loadInterstitial();
                loadFacebookAd();
                break;
        }

        prefs = getSharedPreferences("Theme",
                Context.MODE_PRIVATE);
        // A theme that is already in use cannot be picked again.
        if (currentTheme.equals(theme)) {
            useButton.setEnabled(false);
            useButton.setText("IN USE");
            useButton.setAlpha(0.5f);
        }

        // Each of the four known names sets a matching preview image and gradient background. Any
        // other name leaves the layout's own images in place.
        switch (theme) {
            case "Space":
                previewImage.setImageResource(R.drawable.preview_space);
                mainLayout.setBackgroundResource(R.drawable.spacebg_gradient);
                break;
            case "Sky":
                previewImage.setImageResource(R.drawable.preview_sky);
                mainLayout.setBackgroundResource(R.drawable.skybg_gradient);
                break;
            case "Mars":
                previewImage.setImageResource(R.drawable.preview_mars);
                mainLayout.setBackgroundResource(R.drawable.marsbg_gradient);
                break;
            case "Galaxy":
                previewImage.setImageResource(R.drawable.preview_galaxy);
                mainLayout.setBackgroundResource(R.drawable.galaxybg_gradient);
                break;
        }

        useButton.setOnClickListener(new PreviewClickListener(ThemePreviewActivity.this));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // This is applied again on every focus gain, so the navigation bar is hidden each time
            // the window gets focus back. With immersive sticky, a swipe shows the bar only
            // briefly.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    public final void loadFacebookAd() {
        facebookAd = new com.facebook.ads.InterstitialAd(context, AdConfig.previewFbId);
        // Only onInterstitialDismissed acts, continuing to goToMain. onError does nothing, and
        // showAd checks isAdLoaded, so an ad that never loaded is skipped.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                goToMain();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = facebookAd
                .buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        facebookAd.loadAd(loadAdConfig);
    }

    public final void loadInterstitial() {
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(AdConfig.previewGoogleId);
        AdRequest request = new AdRequest.Builder().build();
        // Only onAdClosed is handled; it continues to goToMain once the user closes the ad.
        interstitial.loadAd(request);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goToMain();
            }
        });
    }

    /**
     * Static entry points that forward to showAd and goToMain on the given activity.
     */
    public static void showAdFor(ThemePreviewActivity themePreviewActivity) {
        themePreviewActivity.showAd();
    }

    public static void goToMainFor(ThemePreviewActivity themePreviewActivity) {
        themePreviewActivity.goToMain();
    }

    /**
     * Uses only the ad fields that onCreate loaded for the same network value, so previewNetwork
     * is expected to keep its value between the two calls.
     */
    public final void showAd() {
        switch (AdConfig.previewNetwork) {
            case "Google":
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    goToMain();
                }
                break;
            case "Facebook":
                if (facebookAd.isAdLoaded()){
                    facebookAd.show();
                } else {
                    goToMain();
                }
                break;
            case "Any":
                // Both ads were loaded here. An even number tries the Google ad and an odd one
                // tries Facebook; for example, 42 picks Google and 7 picks Facebook. If the picked
                // ad is not loaded, the user goes straight on without trying the other network.
                int randomNumber = AdConfig.randomInRange(100, 1);
                if (randomNumber % 2 == 0) {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        goToMain();
                    }
                }
                else {
                    if (facebookAd.isAdLoaded()){
                        facebookAd.show();
                    } else {
                        goToMain();
                    }
                }
                break;
            default:
                goToMain();
                break;
        }
    }

    /**
     * apply updates the in-memory preferences at once, so MainActivity sees the new SetTheme value
     * before the disk write ends. If MainActivity is already in the task, CLEAR_TOP removes the
     * activities above it.
     */
    public final void goToMain() {
        prefs.edit().putString("SetTheme", theme).apply();
        startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
