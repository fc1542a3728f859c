/*
 * Loads and holds one app open ad for a Unity player, trying three ad unit ids in turn, and
 * reports load, failure and resume events to Unity's "OpenAdEventer". fetchAd posts a load to
 * Unity's UI thread, with isLoadIn allowing one load at a time. A failed load either retries the
 * next id at once or sets a delay that the constructor's background thread waits out before
 * fetching again. Process ON_PAUSE stamps PauseTime, and ON_RESUME asks Unity to show an ad once
 * the pause has outlasted adWaitSeconds. showAdIfAvailable hands the actual display to
 * AdShowRunnable.
 */
package com.galtenex.tiles.magic.music.beat.saber;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Ids are used in index order, chosen by adUnitIdCurrentIndex, which wraps back to 0 after the
     * third.
     */
    private static final String[] AD_UNIT_ID = {"YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2",
            "YOUR_AD_UNIT_ID_3"};
    private static final String LOG_TAG = "AppOpenManager";
    private final MyApplication myApplication;
    AppOpenAd appOpenAd = null;
    static boolean isShowingAd = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;
    private int adUnitIdCurrentIndex = 0;

    /** Constructor. */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Background loop that retries loading after a failure.
        runOnNewThread(new Runnable() {
                           @Override
                           public void run() {
                               while (true){
                                   try {
                                       while (true){
                                           // The inner loop keeps re-reading the volatile flag.
                                           // When it is set, the thread waits DelayTime ms, which
                                           // is 700 between ids or 10000 after all three failed,
                                           // and then fetches.
                                           if(isLoadFailed){
                                               Log.d("Unity", "Open AD LoadFailed Reload");
                                               Thread.sleep(DelayTime);
                                               fetchAd();
                                               isLoadFailed = false;
                                           }
                                       }
                                   } catch (InterruptedException e) {
                                       e.printStackTrace();
                                   }
                               }
                           }
                       }
        );
    }

    private long loadTime = 0;
    /** Request an ad. */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }
        // The load runs on the Unity activity's UI thread, so there is nothing to post to without
        // it.
        if(UnityPlayer.currentActivity == null) return;
        // At most one load at a time. isLoadIn is cleared when the load ends, in onAdLoaded or
        // onAdFailedToLoad.
        if(isLoadIn) return;
        Log.d("Unity", "Open Ad Load Start");
        isLoadIn = true;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unity is told about every load attempt, retries included.
                SendMessage("OpenAdEventer", "OpenAdLoad", "");
                loadCallback =
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd ad) {
                                // Called when an app open ad has loaded.
                                appOpenAd = ad;
                                // This timestamp drives the four-hour freshness check in
                                // isAdAvailable.
                                loadTime = (new Date()).getTime();
                                isLoadIn = false;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                SendMessage("OpenAdEventer", "OpenAdLoadFailed", loadAdError.toString());
                                // Called when an app open ad has failed to load.
                                isLoadIn = false;
                                // For example, a failure on index 0 moves to 1 with a 700 ms delay
                                // and fetches id 2 at once. A failure on index 2 wraps to 0, sets
                                // 10000 ms and leaves the retry to the background loop.
                                adUnitIdCurrentIndex += 1;
                                if(adUnitIdCurrentIndex > 2){
                                    adUnitIdCurrentIndex = 0;
                                    DelayTime = 10000;
                                }else {
                                    DelayTime = 700;
                                    // This call sets isLoadIn again, so the background loop's own
                                    // fetch after 700 ms returns early while this load is pending.
                                    fetchAd();
                                }
                                // Set once DelayTime holds this failure's wait, which the
                                // background loop reads as soon as it sees the flag.
                                isLoadFailed = true;
                                Log.d("Unity", "Open AD LoadFailed Callback");
                            }
                        };
                AdRequest request = getAdRequest();
                // The id is read when the posted runnable runs, so the index updated by a failure
                // selects the next unit.
                AppOpenAd.load(
                        myApplication, AD_UNIT_ID[adUnitIdCurrentIndex], request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        });

    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Utility method to check if ad is still valid. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Exactly four hours after loading, the difference equals 14,400,000 ms and is not less
        // than the limit, so the ad counts as expired.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Wall-clock ms of the last process ON_PAUSE. A value of 0 means none is recorded or it was
     * cleared after a dismissal.
     */
    long PauseTime = 0;
    public boolean needShowOpenAd = true;
    public boolean needFirstShowOpenAd = true;
    /**
     * Compared in milliseconds, so the default 60 becomes 60,000 ms.
     */
    public int adWaitSeconds = 60;
    public volatile boolean isLoadFailed = false;
    public boolean isLoadIn = false;
    /**
     * Milliseconds the background loop sleeps before retrying a failed load.
     */
    public long DelayTime = 0;

    public void showAdIfAvailable() {
        // Nothing to do while an ad is on screen.
        if (isShowingAd) return;
        UnityPlayer.currentActivity.runOnUiThread(new AdShowRunnable(this));
    }

    private boolean wasPausedLongerThanWait(long pauseTime){
        // With adWaitSeconds at 60, a pause 61,000 ms ago returns true, while exactly 60,000 ms
        // returns false.
        if(pauseTime == 0) return false;
        long dateDifference = (new Date()).getTime() - pauseTime;
        return  dateDifference > adWaitSeconds * 1000;
    }

    public void SendMessage(String name, String message, String data) {
        // Each message gets its own new thread, so the caller is not blocked and two messages may
        // reach Unity in either order.
        runOnNewThread(new Runnable() {

            @Override
            public void run() {
                Log.d("Unity", "Send Message  " + message + " method " + name + " data " + data);
                UnityPlayer.UnitySendMessage(name, message, data);
            }
        });
    }

    private void runOnNewThread(Runnable runnable){
        new Thread(runnable).start();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        Log.d("Unity", "ShowAppOpenAds-onActivityResumed=" + currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the field. The ad itself is shown on
        // UnityPlayer.currentActivity.
        currentActivity = activity;
        Log.d("Unity", "ShowAppOpenAds-onActivityStarted=" + currentActivity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // This is the process-wide pause from ProcessLifecycleOwner, not a single activity's
        // pause.
        PauseTime = (new Date()).getTime();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the field, even one that was not the latest started or
        // resumed.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // For example, returning 90 s after a pause with adWaitSeconds at 60 sends
        // ShouldShowOpenAdHot. Nothing here shows the ad; it only signals Unity.
        if(needShowOpenAd && wasPausedLongerThanWait(PauseTime)){
            SendMessage("OpenAdEventer", "ShouldShowOpenAdHot", "");
            Log.d(LOG_TAG, "onStart");
        }
    }
}
