/*
 * Tests the app-open ad flow through MainActivity's Unity calls. Loads are read from the lines
 * AppOpenAd logs, shows from the line the app logs under the tag Unity, and Unity messages through
 * App.sent. MobileAds.failLoads turns every load into a no-fill error; it is static, so the @After
 * clears it before the next test.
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
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    @After
    public void loadsSucceedAgain() {
        MobileAds.failLoads = false;
    }

    /** The ad unit ids the app-open loads asked for, in order. */
    private static List<String> loads() {
        // Each load logs "load <id>" under the ad class's simple name, so this tag holds only
        // app-open loads.
        return ShadowLog.getLogsForTag("AppOpenAd").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static long shows() {
        return ShadowLog.getLogsForTag("Unity").stream().filter(item -> item.msg.equals("OpenAd ShowAppOpenAds-TOSHOW")).count();
    }

    @Test
    public void loadedAdShowsOnRequestOnceAndANewOneLoadsAfterItsDismissal() throws Exception {
        MainActivity activity = App.start().get();
        App.idle();

        activity.ShowOpenAds();
        assertTrue(App.awaitSent("OpenAdEventer.OpenAdCallBack(", 1));
        assertTrue(App.sent("OpenAdEventer.OpenAdDismiss(").isEmpty());
        activity.ShowOpenAds(); // while the ad is on screen
        App.idle();

        // The request made while the ad was on screen must not show it again: one show in all, and
        // the dismissal starts a second load.
        assertTrue(App.awaitSent("OpenAdEventer.OpenAdDismiss(", 1));
        assertEquals(1, shows());
        assertTrue(App.awaitSent("OpenAdEventer.OpenAdLoad(", 2));
        assertEquals(2, loads().size());
    }

    @Test
    public void showOpenAdsWithNoUsableAdFetchesOne() throws Exception {
        MobileAds.failLoads = true;
        MainActivity activity = App.start().get();
        App.idle();
        MobileAds.failLoads = false;

        activity.ShowOpenAds();

        assertEquals(0, shows());
        // The three startup loads failed, so the request finds no ad and fetches once more from
        // the first id, which is the fourth entry.
        assertEquals("load YOUR_AD_UNIT_ID_1", loads().get(3));
    }

    @Test
    public void failuresRotateThroughTheThreeIdsAndTheBackgroundLoopAsksTheFirstAgain() throws Exception {
        MobileAds.failLoads = true;
        App.start();
        App.idle();
        assertEquals(List.of("load YOUR_AD_UNIT_ID_1", "load YOUR_AD_UNIT_ID_2", "load YOUR_AD_UNIT_ID_3"), loads());
        assertTrue(App.awaitSent("OpenAdEventer.OpenAdLoadFailed(", 3));
        MobileAds.failLoads = false;

        // Polls for up to 12 s, idling the looper each round, until the background loop makes its
        // next load.
        for (int i = 0; i < 120 && loads().size() < 4; i++) {
            Thread.sleep(100);
            App.idle();
        }

        assertEquals(List.of("load YOUR_AD_UNIT_ID_1", "load YOUR_AD_UNIT_ID_2", "load YOUR_AD_UNIT_ID_3",
                "load YOUR_AD_UNIT_ID_1"), loads());
    }
}
