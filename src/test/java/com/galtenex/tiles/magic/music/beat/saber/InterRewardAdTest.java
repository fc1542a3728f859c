/*
 * Tests the rewarded interstitial through MainActivity: a load, a show, and the retry schedule
 * after failed loads, with loads counted from the lines RewardedInterstitialAd logs.
 * MobileAds.failLoads is static, so the @After resets it for later tests.
 */
package com.galtenex.tiles.magic.music.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterRewardAdTest {
    @After
    public void loadsSucceedAgain() {
        MobileAds.failLoads = false;
    }

    private static int loads() {
        return ShadowLog.getLogsForTag("RewardedInterstitialAd").size();
    }

    @Test
    public void loadedAdShowsOnceWithItsRewardAndANewOneLoadsAfterItsDismissal() {
        MainActivity activity = App.start().get();
        activity.loadAd();
        App.idle();
        assertTrue(activity.interRewardAdLoaded);

        activity.ShowInterRewardAd();
        activity.ShowInterRewardAd(); // the same ad again
        App.idle();

        // The repeat show fails at once, so its failure lands between the first show's start and
        // the reward, which runs on the looper just before the dismissal.
        assertEquals(List.of("AdsManager.OnInterRewardShowed()", "AdsManager.OnInterRewardFailedToShowFullScreen()",
                "AdsManager.OnUserEarnedReward()", "AdsManager.OnDismissedFullScreenContent()"), App.sent("AdsManager."));
        // The dismissal starts a second load, which succeeds and sets the loaded flag again.
        assertEquals(2, loads());
        assertTrue(activity.interRewardAdLoaded);
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelaysExceptOnChannel423C() {
        MobileAds.failLoads = true;
        MainActivity activity = App.start().get();
        activity.loadAd();
        App.idle();
        assertEquals(List.of("AdsManager.OnInterRewardLoadFail()"), App.sent("AdsManager."));

        int failures = 1;
        // Retry delays double from 1 s to 64 s, then start again at 1 s; each step checks there is
        // no load 1 ms early and one load right on time, with one AdsManager message per failure.
        for (long seconds : new long[] {1, 2, 4, 8, 16, 32, 64, 1}) {
            App.idleFor(seconds * 1000 - 1);
            assertEquals(failures, loads());
            App.idleFor(1);
            assertEquals(++failures, loads());
            assertEquals(failures, App.sent("AdsManager.").size());
        }

        // The retry already pending still runs, but on channel 423C its failure schedules no
        // further retry and sends nothing to AdsManager.
        activity.SetOtherChannel("423C");
        App.idleFor(1000); // the retry already set
        assertEquals(failures + 1, loads());
        App.idleFor(200_000);
        assertEquals(failures + 1, loads());
        assertEquals(failures, App.sent("AdsManager.").size());
    }
}
