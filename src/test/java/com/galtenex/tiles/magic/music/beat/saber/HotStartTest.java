package com.galtenex.tiles.magic.music.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** In a class of its own: ProcessLifecycleOwner follows only the first application of a JVM. */
@RunWith(RobolectricTestRunner.class)
public class HotStartTest {
    /** The whole app leaves, ON_PAUSE reaches the manager 700 ms later, and the app comes back. */
    private static void leaveAndReturn(ActivityController<MainActivity> controller) throws InterruptedException {
        controller.pause().stop();
        App.idleFor(700);
        Thread.sleep(10);
        controller.start().resume();
        App.idle();
    }

    @Test
    public void unityHearsOfAReturnAfterALongAbsenceOnly() throws Exception {
        ActivityController<MainActivity> controller = App.start();
        App.idle();
        MainActivity activity = controller.get();

        leaveAndReturn(controller); // shorter than the 60 s default
        activity.SetOpenAdWaitTime(0);
        leaveAndReturn(controller);
        assertTrue(App.awaitSent("OpenAdEventer.ShouldShowOpenAdHot(", 1));
        activity.SetNeedShowOpenAd(false);
        leaveAndReturn(controller);

        Thread.sleep(500);
        assertEquals(1, App.sent("OpenAdEventer.ShouldShowOpenAdHot(").size());
    }
}
