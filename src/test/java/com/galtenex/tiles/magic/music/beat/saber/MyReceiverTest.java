/*
 * Tests MyReceiver's notification scheduling against Robolectric's alarm and notification shadows:
 * scheduleNotification sets an alarm for an id, firing it posts the notification with that id, and
 * cancelNotifications clears posted notifications and the alarms for ids 0 to 5. The fields are
 * built from the shared application for each test instance.
 */
package com.galtenex.tiles.magic.music.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Fires every scheduled alarm whatever its time, then idles the main looper so the receiver's
     * work runs.
     */
    private void fireAll() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) alarms.fireAlarm(alarm);
        App.idle();
    }

    @Test
    public void scheduledNotificationsShowWhenTheirAlarmsGoOff() {
        // The 60 s and 120 s delays don't matter here, since fireAll ignores trigger times.
        MyReceiver.scheduleNotification(app, 1, "Song", "New song", 60000);
        MyReceiver.scheduleNotification(app, 2, "Daily", "Come back", 120000);
        fireAll();

        Notification first = shadowOf(notifications).getNotification(1);
        Notification second = shadowOf(notifications).getNotification(2);
        assertEquals("Song", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New song", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Daily", second.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", second.extras.getString(Notification.EXTRA_TEXT));
        // The notification's pending intent saves an intent aimed at MainActivity, so a tap opens
        // the game.
        assertEquals(MainActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelNotificationsRemovesTheShownOnesAndTheAlarmsWithIds0To5() {
        // Fired at once so that a posted notification exists for cancelNotifications to remove.
        MyReceiver.scheduleNotification(app, 3, "Song", "New song", 0);
        fireAll();
        // Ids 0, 2 and 5 fall within 0 to 5 and 7 does not; each alarm's request code is read back
        // as its id.
        for (int id : new int[] {0, 2, 5, 7}) MyReceiver.scheduleNotification(app, id, "Song", "New song", 60000);

        MyReceiver.cancelNotifications(app);

        // No notification remains, including id 3 posted above, and only id 7's alarm is left.
        assertEquals(0, shadowOf(notifications).size());
        List<Integer> left = alarms.getScheduledAlarms().stream()
                .map(alarm -> shadowOf(alarm.operation).getRequestCode()).collect(Collectors.toList());
        assertEquals(List.of(7), left);
    }
}
