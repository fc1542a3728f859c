/*
 * Checks what a fresh MainActivity sets up: portrait orientation, the fullscreen window flag, the
 * cold-start flag and a first app-open load reported to Unity, after which SetWarmStart clears the
 * cold-start flag.
 */
package com.galtenex.tiles.magic.music.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startAsksForPortraitFullScreenColdStartAndTheFirstAppOpenAd() throws Exception {
        MainActivity activity = App.start().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.GetIsColdStart());
        // Awaited because the app-open manager reports from its own threads.
        assertTrue(App.awaitSent("OpenAdEventer.OpenAdLoad(", 1));
        activity.SetWarmStart();
        assertFalse(activity.GetIsColdStart());
    }
}
