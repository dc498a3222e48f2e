/*
 * Shows a Google app open ad when the whole app returns to the foreground, except over the player
 * screens. The constructor registers for activity callbacks, which keep currentActivity on the
 * activity last started or resumed. It also registers for the process lifecycle, whose start event
 * calls onStart. One loaded ad is held in appOpenAd. showAdIfAvailable shows it on currentActivity
 * or starts a load when none is held, and dismissing the ad clears it and loads the next one.
 */
package hd.video.player.videoplayer.adutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import hd.video.player.videoplayer.ads.AdConfig;

import hd.video.player.videoplayer.MainApplication;
import hd.video.player.videoplayer.activities.BrowserPlayerActivity;
import hd.video.player.videoplayer.activities.OnlinePlayerActivity;
import hd.video.player.videoplayer.activities.VideoPlayerActivity;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "AppOpenManager";
    /**
     * Static, so the flag is shared by every instance. onAdShowedFullScreenContent sets it and
     * onAdDismissedFullScreenContent clears it, which blocks a second ad while one is on screen.
     */
    public static boolean isShowingAd = false;

    public AppOpenAd appOpenAd = null;
    /**
     * A new callback is made for each load.
     */
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public final MainApplication application;
    public Activity currentActivity;

    /**
     * Wall-clock time in milliseconds when the held ad loaded.
     */
    public long loadTime;

    public AppOpenManager(MainApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // A held ad is kept rather than replaced, so at most one ad waits at a time.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        Log.e(TAG, "onAppOpenAdLoaded: +++");
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "onAppOpenAdFailedToLoad: ++");
                        // Called when an app open ad has failed to load.
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        // Loads a portrait app open ad through AppOpenAd.load; the result reaches loadCallback
        AppOpenAd.load(application, AdConfig.appOpenGoogleId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable() {
        // Both checks must pass. For example, a return to the app while an ad is on screen goes to
        // the else branch, and loadAd there returns at once because the shown ad is still held.
        if (!isShowingAd
                && isAdAvailable()) {
            Log.d(TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            Log.i("TAG", "showAdIfAvailable: -- >> "+currentActivity);
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d(TAG, "Can not show ad.");
            // No reload is started while VideoPlayerActivity is in front.
            if (currentActivity instanceof VideoPlayerActivity) {
                Log.i("TAG", "showAdIfAvailable: Do Not Place Ad Here");
            } else {
                loadAd();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Calling equals on the literal means a null network setting skips the ad.
        if ("Google".equals(AdConfig.appOpenNetwork)) {
            // A return onto any of these three player screens shows nothing and starts no load.
            if (currentActivity instanceof VideoPlayerActivity || currentActivity instanceof BrowserPlayerActivity || currentActivity instanceof OnlinePlayerActivity) {
                Log.i("TAG", "onStart: I Don't Need Ad In This Activity");
            } else {
                showAdIfAvailable();
                Log.d(TAG, "onStart");
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both start and resume update this, so it follows the activity in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears it, so it stays null until another activity starts or
        // resumes.
        currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
    }

}
