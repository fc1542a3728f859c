package com.galtenex.tiles.magic.music.beat.saber;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Starts the app as Android does, and reads what the Unity side was sent, for the start and the tests. */
class App {
    /**
     * The manifest's application is already created; this starts androidx.startup's provider,
     * which Robolectric never starts by itself, and MainActivity through create, start and resume.
     */
    static ActivityController<MainActivity> start() {
        Robolectric.setupContentProvider(InitializationProvider.class);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock on by millis, with what falls due. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The Unity messages sent so far that start with prefix, as gameObject.method(message), in the order they arrived. */
    static List<String> sent(String prefix) {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg)
                .filter(message -> message.startsWith(prefix)).collect(Collectors.toList());
    }

    /** Waits up to 5 s for count messages that start with prefix: AppOpenManager sends from new threads. */
    static boolean awaitSent(String prefix, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (sent(prefix).size() >= count) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
