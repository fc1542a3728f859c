package com.galtenex.tiles.magic.music.beat.saber;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The start, run by `mvn test -Dtest=Start -Dcalls="GetSimCountryCode; ShowOpenAds"`: starts the
 * app and plays the Unity side, calling the MainActivity methods, or MyReceiver's static ones,
 * that -Dcalls names, with their words as arguments and the activity for a Context. It prints
 * what each returns, then the log, where the Unity messages show under the tag UnityPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = App.start().get();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        App.idle();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            Method method = find(words[0], words.length - 1);
            Object[] args = new Object[method.getParameterCount()];
            int word = 1;
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                args[i] = type == Context.class ? activity : parse(type, words[word++]);
            }
            Object result = method.invoke(activity, args);
            System.out.println(String.join(" ", words) + " -> "
                    + (method.getReturnType() == void.class ? "done" : result));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.triggerAtTime <= System.currentTimeMillis()) alarms.fireAlarm(alarm); // due alarms go off
            }
            App.idle();
        }
        Thread.sleep(500); // the app-open manager's messages go out on their own threads
        App.idle();
        Thread.sleep(500);
        ShadowLog.getLogs().forEach(item -> System.out.println(item.tag + ": " + item.msg));
    }

    private static Method find(String name, int words) {
        for (Class<?> owner : Arrays.asList(MainActivity.class, MyReceiver.class)) {
            for (Method method : owner.getMethods()) {
                long contexts = Arrays.stream(method.getParameterTypes()).filter(t -> t == Context.class).count();
                if (method.getName().equals(name) && method.getParameterCount() - contexts == words) return method;
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + words + " arguments");
    }

    private static Object parse(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        return word;
    }
}
