package hd.video.player.videoplayer.adutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import b.o.h;
import b.o.k;
import b.o.t;
import b.o.u;

import c.f.b.b.q0.p;
import c.f.b.c.a.e_2;
import c.f.b.c.a.m;
import c.f.b.c.a.t.a_2;
import c.f.b.c.e.a.fk2;
import c.f.b.c.e.a.fl2;
import c.f.b.c.e.a.hg2;
import c.f.b.c.e.a.hk2;
import c.f.b.c.e.a.lb;
import c.f.b.c.e.a.mn2;
import c.f.b.c.e.a.qk2;
import c.f.b.c.e.a.vl2;

import videoplayer.app.main.core.utils.AdConfig;

import hd.video.player.videoplayer.MainApplication;
import hd.video.player.videoplayer.activities.BrowserPlayerActivity;
import hd.video.player.videoplayer.activities.OnlinePlayerActivity;
import hd.video.player.videoplayer.activities.PlayVideoActivity2_0;

import java.util.Date;

/**
 * Keeps at most one app open ad cached and shows it when the adapter delivers ON_START. Activity
 * callbacks keep currentActivity pointing at the foreground activity.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, k {

    private static final String TAG = "AppOpenManager";
    /**
     * Static, so the flag is shared by every instance. The b override sets it and the a override
     * clears it, which blocks a second ad while one is on screen.
     */
    public static boolean isShowingAd = false;

    public a_2 appOpenAd = null;
    public a_2.a_3 loadCallback;

    public final MainApplication application;
    public Activity currentActivity;

    public long loadTime;

    public AppOpenManager(MainApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        u.j.g.a(this);
    }

    /**
     * Returns early while an ad is cached, so a reload happens only after the cached ad has been
     * shown.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new a_2.a_3() {

                    @Override
                    public void a(a_2 ad) {
                        Log.e(TAG, "onAppOpenAdLoaded: +++");
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        // Records when the ad arrived, in epoch milliseconds.
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void a(m loadAdError) {
                        Log.e(TAG, "onAppOpenAdFailedToLoad: ++");
                        // Called when an app open ad has failed to load.
                    }
                };
        e_2 request = new e_2.a_2().a();
        String adUnitId = AdConfig.appOpenAdUnitId;
        a_2.a_3 callback = loadCallback;
        p.a((Object) application, (Object) "Context cannot be null.");
        p.a((Object) adUnitId, (Object) "adUnitId cannot be null.");
        p.a((Object) request, (Object) "AdRequest cannot be null.");
        mn2 requestParcel = request.a;
        lb adapterCreator = new lb();
        // Loads the app open ad through the ads SDK's internal loader
        try {
            hk2 adSize = hk2.c();
            vl2 adLoader = fl2.j.b.a(application, adSize, adUnitId, adapterCreator);
            adLoader.a(new qk2(1));
            adLoader.a(new hg2(callback));
            adLoader.b(fk2.a(application, requestParcel));
        } catch (RemoteException e) {
            p.e("#007 Could not call remote method.", e);
        }
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable() {
        if (!isShowingAd
                && isAdAvailable()) {
            Log.d(TAG, "Will show ad.");

            c.f.b.c.a.k fullScreenContentCallback =
                    new c.f.b.c.a.k() {
                        @Override
                        public void a() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // The flag is reset before loadAd, so the next start can show the
                            // newly loaded ad.
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void a(c.f.b.c.a.a_2 adError) {
                        }

                        @Override
                        public void b() {
                            isShowingAd = true;
                        }
                    };
            Log.i("TAG", "showAdIfAvailable: -- >> "+currentActivity);
            appOpenAd.a(currentActivity, fullScreenContentCallback);

        } else {
            Log.d(TAG, "Can not show ad.");
            // No reload is started while PlayVideoActivity2_0 is in front.
            if (currentActivity instanceof PlayVideoActivity2_0) {
                Log.i("TAG", "showAdIfAvailable: Do Not Place Ad Here");
            } else {
                loadAd();
            }
        }
    }

    @t(h.a_2.ON_START)
    public void onStart() {
        // App open ads run only when the provider is "Google". They are skipped over the player
        // activities, so playback is not covered by an ad.
        if ("Google".equals(AdConfig.appOpenAdProvider)) {
            if (currentActivity instanceof PlayVideoActivity2_0 || currentActivity instanceof BrowserPlayerActivity || currentActivity instanceof OnlinePlayerActivity) {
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
        // Updated on both start and resume, so the ad attaches to the activity that is currently
        // visible.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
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
