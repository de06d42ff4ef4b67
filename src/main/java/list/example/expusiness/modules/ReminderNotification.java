/*
 * Builds one notification per call on a shared channel and posts it. The caller's id is both the
 * PendingIntent request code and the notification id, so each receiver's reminder replaces only
 * its own earlier one.
 */
package list.example.expusiness.modules;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import list.example.s8919sj.expusiness.R;
import list.example.s8919sj.expusiness.SplashScreen;

/**
 * Posts the reminders of the notification receivers. A tap opens SplashScreen with the extras of
 * the alarm's intent.
 */
class ReminderNotification {

    private static final String CHANNEL = "reminders";

    static void post(Context context, int id, int title, int text, Intent alarm) {
        // The channel is created on every post, so no setup step has to run first; channels exist
        // only from Android O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, SplashScreen.class).putExtras(alarm);
        // FLAG_UPDATE_CURRENT swaps in the new extras when a pending intent already exists for
        // this request code, so a tap carries the latest alarm's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
