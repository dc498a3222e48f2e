/*
 * Runs the launch screen. With a network connection it starts a Firebase Remote Config fetch whose
 * listeners are handed this activity; otherwise it opens MainActivity at once.
 * fillAdIdsOfflineJson fills the static AdConfig ids, either from saved JSON or from string
 * resources, and then calls initAds. initAds starts interstitial loads for the splash network and,
 * a second later, runs showUpdateDialog. If no newer version is stored, that sets interstitialDue
 * and schedules showInterstitial, which shows a loaded ad or opens MainActivity, and dismissing a
 * shown ad also opens MainActivity. The handler, interstitialDue and the two ad fields are the
 * shared state, and onDestroy clears the first two.
 */
package hd.video.player.videoplayer.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.technozer.videoplayer.R;

import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.ads.AdItem;
import hd.video.player.videoplayer.listeners.ConfigFetchCallback;
import hd.video.player.videoplayer.listeners.RemoteConfigSuccessListener;
import hd.video.player.videoplayer.utils.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Set to this in onCreate before the fetch starts. The ad loaders build their ads with it, and
     * fillAdIdsOfflineJson casts it back to SplashActivity, so it must be set before they run.
     */
    public Context activityContext;
    /**
     * Created only when the network check passes; without a connection it stays null.
     */
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Created only by loadAdmobInterstitial, so it is null unless splashNetwork was "Google" or
     * "Any" when initAds ran. showInterstitial reads it only in those same cases.
     */
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Created only by loadFbInterstitial, so it exists only when splashNetwork was "Facebook" or
     * "Any" when initAds ran.
     */
    public InterstitialAd fbInterstitial;
    /**
     * Set once the update check lets the splash go on; showInterstitial runs only then, and once.
     */
    public boolean interstitialDue;
    /**
     * Every delayed step of the splash is posted here, so onDestroy can drop all of them with one
     * call.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        activityContext = this;

        // Without a connection the remote fetch, the ads and the update check are all skipped, and
        // MainActivity opens directly.
        if (FileUtils.isNetworkAvailable(activityContext)) {

            remoteConfig = FirebaseRemoteConfig.getInstance();
            // A minimum fetch interval of 0 lets each launch fetch from the server instead of
            // reusing an earlier fetch.
            remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0).build());

            Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();
            // Both listeners are registered with this activity as scope, so the Task API drops
            // them when the activity stops. The success listener fires only on success; the
            // complete listener fires on success or failure.
            fetchTask.addOnSuccessListener(this, new RemoteConfigSuccessListener(this));
            ConfigFetchCallback completeListener = new ConfigFetchCallback(this);
            fetchTask.addOnCompleteListener(this, completeListener);

        } else {
            openMainActivity();
        }

    }

    /**
     * Must run after AdConfig.splashNetwork and the splash ids are set, as fillAdIdsOfflineJson
     * does before calling it. A network name matching no case loads no ad, and showInterstitial's
     * default branch then opens MainActivity.
     */
    public void initAds() {

        // With "Any" both ads load, so showInterstitial can later pick either one at random.
        switch (AdConfig.splashNetwork) {
            case "Facebook":
                loadFbInterstitial();
                break;
            case "Google":
                loadAdmobInterstitial();
                break;
            case "Any":
                loadAdmobInterstitial();
                loadFbInterstitial();
                break;
        }

        // The handler uses the main looper. The update check runs 1000 ms after loads start, and
        // the interstitial can only be shown once it has passed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(SplashActivity.this);
            }
        }, 1000);
    }

    /**
     * Reads the JSON stored under "appUpDate" in activity.prefs and compares its "version" with
     * the built-in code 4. Empty or unparsable data leaves version at 0, so 4 < 0 fails and the
     * splash goes on. A field missing after "version" still keeps the parsed version:
     * {"version":5} alone opens the dialog with an empty message and an empty link. While the
     * dialog is up, interstitialDue stays false, so nothing in this class moves on to
     * showInterstitial or MainActivity.
     */
    public static void showUpdateDialog(SplashActivity activity) {
        final Context context = activity;
        String redirectLink = "";
        long version = 0L;
        String updateMessage = "";

        // The empty default makes new JSONObject throw, and the catch below leaves all three
        // values at their initial values.
        String appData = activity.prefs.getString("appUpDate", "");
        try {
            JSONObject jsonObject = new JSONObject(appData);
            version = jsonObject.getLong("version");
            updateMessage = jsonObject.getString("update_message");
            redirectLink = jsonObject.getString("redirect_link");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // only a remote version above 4 asks for an update
        long currentVersionCode = 4L;
        // Example: a stored version of 5 gives 4 < 5, so the dialog shows; a version of 4 or lower
        // takes the else branch.
        if (currentVersionCode < version) {
            // A final copy lets the click lambda capture it; redirectLink is reassigned in the try
            // block above, so it cannot be captured itself.
            final String updateLink = redirectLink;
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.layout_updateapp_dialog);
            // The dialog is not cancelable and its cancel button is hidden below, so the update
            // button is its only way to close.
            dialog.setCancelable(false);

            try {
                // requireNonNull throws if the dialog has no window, and the catch keeps that from
                // stopping the dialog from being shown.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView txtDescription = dialog.findViewById(R.id.txtDescription);
            txtDescription.setText(updateMessage);
            // A link equal to this app's package name means a store update and keeps the layout's
            // button label. Any other link is treated as a web address, and the label becomes
            // "Open".
            if (!redirectLink.equals(activity.getPackageName()))
                ((Button) dialog.findViewById(R.id.btnupdate)).setText("Open");
            dialog.findViewById(R.id.btncancel).setVisibility(View.GONE);
            dialog.findViewById(R.id.btnupdate).setOnClickListener(view -> {
                if (updateLink.equals(context.getPackageName())) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + updateLink));
                    if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                        context.startActivity(intent);
                    }
                } else {
                    Uri uri = Uri.parse(updateLink);
                    if (!updateLink.startsWith("http://") && !updateLink.startsWith("https://")) {
                        uri = Uri.parse("http://" + updateLink);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                dialog.dismiss();

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            try {
                // The catch keeps a failing show from throwing out of the posted callback.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only this branch marks the interstitial as due, so showInterstitial can act only
            // after the update check finds no newer version.
            activity.interstitialDue = true;
            activity.scheduleShowInterstitial();
        }
    }

    /**
     * An error callback goes through onAdLoadFailed, which reschedules showInterstitial. With this
     * ad not ready, that opens MainActivity if the update check has passed and showInterstitial
     * has not run yet. onAdClosed() goes straight to MainActivity.
     */
    public final void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activityContext);
        admobInterstitial.setAdUnitId(AdConfig.splashGoogleId);
        admobInterstitial.loadAd(new AdRequest.Builder().build());
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                onAdLoadFailed(SplashActivity.this);
            }

            @Override
            public void onAdLoaded() {
                // A successful load needs no action, because showInterstitial checks isLoaded when
                // its turn comes.
                Log.i("TAG", "onAdLoaded: ");
            }

            @Override
            public void onAdClosed() {
                proceedToMain(SplashActivity.this);
            }
        });
    }

    /**
     * Dismissal opens MainActivity. An error reschedules showInterstitial, which opens
     * MainActivity because isAdLoaded() is then false, once the update check has passed.
     */
    public final void loadFbInterstitial() {
        // Uses the splash Facebook placement id that fillAdIdsOfflineJson put in AdConfig.
        fbInterstitial = new InterstitialAd(activityContext, AdConfig.splashFbId);
        InterstitialAdListener fbListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                proceedToMain(SplashActivity.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onAdLoadFailed(SplashActivity.this);
            }

            // Nothing happens on load, because showInterstitial checks isAdLoaded when it runs.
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
        // The listener is passed through the load config, and its callbacks drive the transitions
        // described above.
        fbInterstitial.loadAd(
                fbInterstitial.buildLoadAdConfig().withAdListener(fbListener).build());
    }

    /**
     * Each branch either shows an ad, whose dismissal callback opens MainActivity, or opens
     * MainActivity at once. The cases must match initAds, since each branch uses only the field
     * loaded for that network. Before the update check lets the splash go on, or once it has run,
     * it does nothing.
     */
    public final void showInterstitial() {
        // The flag is cleared before any branch runs, so later runs return here. onAdLoadFailed
        // can reschedule this method once per failing network, and those reruns change nothing.
        if (!interstitialDue) {
            return;
        }
        interstitialDue = false;
        switch (AdConfig.splashNetwork) {
            case "Facebook":
                if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                } else {
                    openMainActivity();
                }
                break;
            case "Google":
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                } else {
                    openMainActivity();
                }
                break;
            case "Any":
                // An even result from randomInRange(100, 1) picks AdMob and an odd one picks
                // Facebook. The other ad is not tried even if it is loaded, and if the chosen ad
                // is not loaded, MainActivity opens.
                if (AdConfig.randomInRange(100, 1) % 2 == 0) {
                    if (admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                    } else {
                        openMainActivity();
                    }
                } else {
                    if (fbInterstitial.isAdLoaded()) {
                        fbInterstitial.show();
                    } else {
                        openMainActivity();
                    }
                }
                break;
            // A network name that initAds did not load an ad for lands here, so MainActivity opens
            // directly.
            default:
                openMainActivity();
        }
    }

    /**
     * Reads the ad setup stored under "AdsData" in the "AppData" preferences, copies it into
     * static AdConfig fields, and then calls initAds. activityContext must already be set, because
     * it is cast back to SplashActivity. A non-empty value is parsed with Gson as an AdItem array,
     * and each entry is matched on its key, so keys matching no case are ignored. An empty value
     * switches every placement to "Google" and takes the ids from string resources.
     */
    public static void fillAdIdsOfflineJson(SplashActivity splashActivity) {
        Context context = splashActivity.activityContext;
        String adData = context.getSharedPreferences("AppData", Context.MODE_PRIVATE).getString("AdsData", "");
        if (!adData.equals("")) {
            AdItem[] adItems = new Gson().fromJson(adData, AdItem[].class);
            List<AdItem> item = new ArrayList<>(Arrays.asList(adItems));

            // Entries are applied in array order, so the last entry for a key wins; for example,
            // two "Interstitial_Splash_Activity" entries leave the second one's ids and network in
            // AdConfig.
            for (int i = 0; i < item.size(); i++) {
                switch (item.get(i).getKey()) {
                    case "App_Open":
                        // The app-open placement takes only a Google id and a network; any fbId in
                        // the entry is not read.
                        AdConfig.appOpenGoogleId = item.get(i).googleId;
                        AdConfig.appOpenNetwork = item.get(i).networkName;
                        break;
                    case "Interstitial_Splash_Activity":
                        AdConfig.splashGoogleId = item.get(i).googleId;
                        AdConfig.splashFbId = item.get(i).fbId;
                        AdConfig.splashNetwork = item.get(i).networkName;
                        break;
                    case "Interstitial_Theme_Chooser_Activity_Click":
                        AdConfig.themeGoogleId = item.get(i).googleId;
                        AdConfig.themeFbId = item.get(i).fbId;
                        AdConfig.themeNetwork = item.get(i).networkName;
                        break;
                    case "Interstitial_Theme_Preview_Activity_Use_Now_Click":
                        AdConfig.previewGoogleId = item.get(i).googleId;
                        AdConfig.previewFbId = item.get(i).fbId;
                        AdConfig.previewNetwork = item.get(i).networkName;
                        break;
                    case "Interstitial_Main_Activity":
                        AdConfig.mainGoogleId = item.get(i).googleId;
                        AdConfig.mainFbId = item.get(i).fbId;
                        AdConfig.mainNetwork = item.get(i).networkName;
                        break;
                    case "Native_Video_Fragment_Videos":
                        AdConfig.videoGoogleId = item.get(i).googleId;
                        AdConfig.videoFbId = item.get(i).fbId;
                        AdConfig.videoNetwork = item.get(i).networkName;
                        break;
                    case "Native_Folder_Fragment_Folders":
                        AdConfig.folderGoogleId = item.get(i).googleId;
                        AdConfig.folderFbId = item.get(i).fbId;
                        AdConfig.folderNetwork = item.get(i).networkName;
                        break;
                    case "Native_Setting_Fragment_Bottom":
                        AdConfig.settingGoogleId = item.get(i).googleId;
                        AdConfig.settingFbId = item.get(i).fbId;
                        AdConfig.settingNetwork = item.get(i).networkName;
                        break;
                    case "Native_History_Activity_Videos":
                        AdConfig.historyGoogleId = item.get(i).googleId;
                        AdConfig.historyFbId = item.get(i).fbId;
                        AdConfig.historyNetwork = item.get(i).networkName;
                        break;
                    case "Native_Favourite_Activity_Videos":
                        AdConfig.favouriteGoogleId = item.get(i).googleId;
                        AdConfig.favouriteFbId = item.get(i).fbId;
                        AdConfig.favouriteNetwork = item.get(i).networkName;
                        break;
                    case "Native_Folder_To_Video":
                        AdConfig.folderVideoGoogleId = item.get(i).googleId;
                        AdConfig.folderVideoFbId = item.get(i).fbId;
                        AdConfig.folderVideoNetwork = item.get(i).networkName;
                        break;
                    case "Native_Hide_Activity_Videos":
                        AdConfig.hideGoogleId = item.get(i).googleId;
                        AdConfig.hideFbId = item.get(i).fbId;
                        AdConfig.hideNetwork = item.get(i).networkName;
                        break;
                    case "Native_Search_Activity_Videos":
                        AdConfig.searchGoogleId = item.get(i).googleId;
                        AdConfig.searchFbId = item.get(i).fbId;
                        AdConfig.searchNetwork = item.get(i).networkName;
                        break;
                    case "Native_Player_Activity_Play_Pause":
                        AdConfig.playGoogleId = item.get(i).googleId;
                        AdConfig.playFbId = item.get(i).fbId;
                        AdConfig.playNetwork = item.get(i).networkName;
                        break;
                    case "Native_Online_Player_Activity_Play_Pause":
                    case "Native_Browser_Player_Activity_Play_Pause": {
                        // read but not stored anywhere
                        String googleId = item.get(i).googleId;
                        String fbId = item.get(i).fbId;
                        String networkName = item.get(i).networkName;
                        break;
                    }
                    case "Banner_Main_Activity":
                        AdConfig.bannerMainGoogleId = item.get(i).googleId;
                        AdConfig.bannerMainFbId = item.get(i).fbId;
                        AdConfig.bannerMainNetwork = item.get(i).networkName;
                        break;
                    case "Banner_Theme_Chooser_Activity":
                        AdConfig.bannerThemeGoogleId = item.get(i).googleId;
                        AdConfig.bannerThemeFbId = item.get(i).fbId;
                        AdConfig.bannerThemeNetwork = item.get(i).networkName;
                        break;
                    default:
                        break;
                }
            }

            ((SplashActivity) context).initAds();

            Log.i("TAG", "fillAdIdsOffline: -- >> " + adData);

        } else {
            // With nothing stored, every placement falls back to "Google", so initAds loads an
            // AdMob interstitial using the resource ids set below. The Facebook ids are filled
            // too, but the splash loaders here do not use them while the network is "Google".
            AdConfig.splashNetwork = "Google";
            AdConfig.themeNetwork = "Google";
            AdConfig.previewNetwork = "Google";
            AdConfig.mainNetwork = "Google";
            AdConfig.videoNetwork = "Google";
            AdConfig.folderNetwork = "Google";
            AdConfig.settingNetwork = "Google";
            AdConfig.historyNetwork = "Google";
            AdConfig.favouriteNetwork = "Google";
            AdConfig.folderVideoNetwork = "Google";
            AdConfig.hideNetwork = "Google";
            AdConfig.searchNetwork = "Google";
            AdConfig.playNetwork = "Google";
            AdConfig.bannerMainNetwork = "Google";
            AdConfig.bannerThemeNetwork = "Google";
            AdConfig.appOpenNetwork = "Google";

            // The interstitial placements share one Google resource id, the native placements
            // another, and the banners a third.
            AdConfig.splashGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            AdConfig.themeGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            AdConfig.previewGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            AdConfig.mainGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_INTER);

            AdConfig.splashFbId = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            AdConfig.themeFbId = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            AdConfig.previewFbId = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            AdConfig.mainFbId = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);

            AdConfig.videoGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            AdConfig.folderGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            AdConfig.settingGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            AdConfig.historyGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);

            AdConfig.favouriteGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            AdConfig.folderVideoGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            AdConfig.hideGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            AdConfig.searchGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);

            AdConfig.playGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);

            AdConfig.videoFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            AdConfig.folderFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            AdConfig.settingFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            AdConfig.historyFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);

            AdConfig.favouriteFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            AdConfig.folderVideoFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            AdConfig.hideFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            AdConfig.searchFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);

            AdConfig.playFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);


            AdConfig.bannerMainGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_BANNER);
            AdConfig.bannerThemeGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_BANNER);

            AdConfig.bannerMainFbId = context.getResources().getString(R.string.KEY_FACEBOOK_BANNER);
            AdConfig.bannerThemeFbId = context.getResources().getString(R.string.KEY_FACEBOOK_BANNER);

            // Only a Google id is set for app open, just as the stored-data branch reads no
            // Facebook id for it.
            AdConfig.appOpenGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_APP_OPEN);

            ((SplashActivity) context).initAds();

        }
    }

    /**
     * Static entry used by both dismissal callbacks. It opens MainActivity with no further checks,
     * so closing a shown ad always leaves the splash.
     */
    public static void proceedToMain(SplashActivity ctx) {
        ctx.openMainActivity();
    }

    /**
     * Turns any load error into a rescheduled showInterstitial; the interstitialDue guard there
     * makes extra reschedules return at once.
     */
    public static void onAdLoadFailed(SplashActivity ctx) {
        ctx.scheduleShowInterstitial();
    }

    /**
     * Target of the runnable that scheduleShowInterstitial posts.
     */
    public static void runShowInterstitial(SplashActivity ctx) {
        ctx.showInterstitial();
    }


    /**
     * finish() removes the splash from the back stack, so Back in MainActivity does not return
     * here.
     */
    public final void openMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Runs showInterstitial 500 ms later on the main looper.
     */
    public final void scheduleShowInterstitial() {
        // Timeline example: initAds runs at 0 ms, the update check at 1000 ms, and this post at
        // 1500 ms. A load error at 300 ms posts a run for 800 ms, which returns early because
        // interstitialDue is still false.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runShowInterstitial(SplashActivity.this);
            }
        }, 500);
    }

    /**
     * Leaving the splash (Back) drops the pending update check and interstitial.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Clearing the flag also covers an ad error that arrives after destroy: its rescheduled
        // showInterstitial is posted anew and then returns at the guard.
        interstitialDue = false;
        super.onDestroy();
    }

}
