/*
 * Schedules local notifications with AlarmManager and posts them when the alarm fires.
 * scheduleNotification creates the notification channel on Android O and later, packs an id, title
 * and text into a broadcast intent aimed back at this receiver, and sets an alarm whose exactness
 * depends on the API level and on exact-alarm permission. onReceive reads those extras back and
 * posts a notification under the same id that opens MainActivity when tapped. cancelNotifications
 * clears shown notifications and cancels any pending alarms for ids 0 to alarmIdCount minus one,
 * rebuilding matching PendingIntents through buildAlarmIntent.
 */
package com.galtenex.tiles.magic.music.beat.saber;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class MyReceiver extends BroadcastReceiver {
    private static String channelId = "rainbow_surfer";
    private static String channelName = "Rainbow Surfer";
    /**
     * cancelNotifications only looks up request codes 0 to 5, so alarms scheduled with any other
     * id are not cancelled there.
     */
    private static int alarmIdCount = 6;

    /**
     * delaytimeMillis is relative to the current wall-clock time, so 3600000 fires one hour from
     * now. Scheduling again with the same pushNotificationId replaces the earlier alarm, because
     * the PendingIntent matches and FLAG_UPDATE_CURRENT refreshes its extras. Exceptions are
     * printed and swallowed, so the caller gets no sign of failure.
     */
    public static void scheduleNotification(Context context, int pushNotificationId, String title, String message, long delaytimeMillis) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is created only when missing, so whichever of this method or
                // onReceive creates it first fixes its importance: DEFAULT here, HIGH there.
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The target class and action must equal those in buildAlarmIntent so that
            // cancelNotifications can find this PendingIntent. Extras play no part in
            // PendingIntent matching, so title and text need not match.
            Intent notificationIntent = new Intent(context, MyReceiver.class).setAction("hhw.MyReceiver");
            notificationIntent.putExtra("id", pushNotificationId);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("text", message);
            long futureInMillis = System.currentTimeMillis() + delaytimeMillis;
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The same mutability flag is applied from the same API level in
                // cancelNotifications.
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pushNotificationId,
                    notificationIntent, flags);
            // From Android 12, exact alarms need permission. Without it the code falls back to an
            // inexact set, which the system may delay.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
                }
            } else {
                // setExactAndAllowWhileIdle lets the alarm fire in Doze. Before Marshmallow,
                // KitKat needs setExact to stay exact, and older versions treat set as exact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
                }
            }
            Log.i("UnityNotification", "add notification " + delaytimeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotifications(Context context) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // With FLAG_NO_CREATE, the lookup returns null instead of creating a new
            // PendingIntent, so only alarms that actually exist are cancelled.
            for (int i = 0; i < alarmIdCount; i++) {
                PendingIntent pendingIntent =
                        buildAlarmIntent(context, i, PendingIntent.FLAG_NO_CREATE
                                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PendingIntent.FLAG_IMMUTABLE : 0));
                // No pending alarm exists for this id
                if (pendingIntent == null) {
                    continue;
                }
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The request code equals alarmId and the action matches scheduleNotification's, so passing
     * the same id finds that alarm's PendingIntent. The flags decide whether one is created or
     * only looked up.
     */
    public static PendingIntent buildAlarmIntent(Context context, int alarmId, int flags) {
        Intent intent = new Intent(context, MyReceiver.class)
                .setAction("hhw.MyReceiver")
                .putExtra("id", alarmId);
        return PendingIntent.getBroadcast(context, alarmId, intent, flags);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // The fixed request code 0 means every notification shares one content PendingIntent
            // to MainActivity, and FLAG_UPDATE_CURRENT simply reuses it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class).setAction("hhw.MyReceiver"), flags);
            // The id falls back to 0 when the extra is absent. It equals the alarm's request code,
            // so a later alarm with the same id replaces the shown notification.
            int id = intent.getIntExtra("id", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("text");

            // The icon is resolved by name at runtime, so the app's resources must contain a
            // drawable called bigicon.
            int smallIconId = context.getResources().getIdentifier("bigicon", "drawable", context.getPackageName());
            Bitmap smallIconBit = BitmapFactory.decodeResource(context.getResources(), smallIconId);
            builder.setSmallIcon(smallIconId).setLargeIcon(smallIconBit)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title).setContentText(message)
                    .setAutoCancel(true)
                    .setChannelId(channelId);
            Notification notification = builder.build();
            notificationManager.notify(id, notification);
            Log.i("UnityNotification", "show notification " + id + " - " + System.currentTimeMillis());
        } else {
            // On versions before O there is no channel to create and no FLAG_IMMUTABLE, and the
            // large icon is only set from Lollipop on.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class).setAction("hhw.MyReceiver"), flags);
            int id = intent.getIntExtra("id", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("text");

            int smallIconId = context.getResources().getIdentifier("bigicon", "drawable", context.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bitmap smallIconBit = BitmapFactory.decodeResource(context.getResources(), smallIconId);
                builder.setSmallIcon(smallIconId).setLargeIcon(smallIconBit)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message);
                Notification notification = builder.build();
                notificationManager.notify(id, notification);
            } else {
                builder.setSmallIcon(smallIconId)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(message);
                Notification notification = builder.build();
                notificationManager.notify(id, notification);
            }
            Log.i("UnityNotification", "show notification " + id + " - " + System.currentTimeMillis());
        }
    }
}
