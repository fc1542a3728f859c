/*
 * Shows the cached app open ad on the UI thread when a fresh one exists, and otherwise just starts
 * a new load. The full-screen callbacks report each outcome to the Unity object "OpenAdEventer"
 * and reset the manager's shared state, appOpenAd and isShowingAd, so later shows and loads behave
 * correctly. After a dismissal or a failed show the ad reference is dropped and fetchAd starts the
 * next load.
 */
package com.galtenex.tiles.magic.music.beat.saber;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.unity3d.player.UnityPlayer;

class AdShowRunnable implements Runnable {
    /**
     * Manager whose package-visible fields this runnable reads and writes directly.
     */
    final AppOpenManager m_AppOpenManager;

    AdShowRunnable(AppOpenManager appOpenManager){
        m_AppOpenManager = appOpenManager;
    }

    @Override
    public void run() {
        // True only when an ad is held and was loaded less than four hours ago.
        if (m_AppOpenManager.isAdAvailable()) {
            Log.d("Unity", "OpenAd ShowAppOpenAds-TOSHOW");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            m_AppOpenManager.SendMessage("OpenAdEventer", "OpenAdDismiss", "");
                            // Set the reference to null so isAdAvailable() returns false.
                            m_AppOpenManager.appOpenAd = null;
                            AppOpenManager.isShowingAd = false;
                            // With PauseTime at 0, wasPausedLongerThanWait returns false until the
                            // next ON_PAUSE records a new time, so onResume will not request
                            // another show until then.
                            m_AppOpenManager.PauseTime = 0;
                            m_AppOpenManager.fetchAd();
                            Log.d("Unity","OpenAd dismissed ");

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            m_AppOpenManager.SendMessage("OpenAdEventer", "OpenAdShowFailed", "");
                            // Unlike dismissal, a failed show leaves PauseTime as it was.
                            m_AppOpenManager.appOpenAd = null;
                            AppOpenManager.isShowingAd = false;
                            m_AppOpenManager.fetchAd();
                            Log.d("Unity","OpenAd failed ");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // While this is true, showAdIfAvailable returns at once, so a second
                            // show cannot be queued over this one.
                            AppOpenManager.isShowingAd = true;
                            m_AppOpenManager.SendMessage("OpenAdEventer", "OpenAdCallBack", "");
                            Log.d("Unity","OpenAd adShowed ");
                        }
                    };
            Log.d("Unity", "ShowAppOpenAds-currentActivity=" + m_AppOpenManager.currentActivity);
            m_AppOpenManager.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The ad is shown on UnityPlayer.currentActivity, not on the manager's currentActivity
            // logged above.
            m_AppOpenManager.appOpenAd.show(UnityPlayer.currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            m_AppOpenManager.fetchAd();
        }
    }
}
