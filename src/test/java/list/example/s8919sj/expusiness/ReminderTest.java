/*
 * Checks the reminder notifications. Each of the three receivers must post a notification whose
 * tap intent leads to SplashScreen. MainActivity must also schedule a repeating no-ads reminder.
 * That reminder's "buy" extra travels through the splash into the default preferences, and the
 * next MainActivity then uses it up.
 */
package list.example.s8919sj.expusiness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import list.example.expusiness.modules.BuyNoAdsNotificationReceiver;
import list.example.expusiness.modules.HotelNotificationReceiver;
import list.example.expusiness.modules.TakeImageNotificationReceiver;

public class ReminderTest extends JobTest {

    /**
     * Delivers the alarm intent straight to the receiver and reads back the notification at the
     * last index of the shadow manager. It checks that notification's title against the given
     * string resource and that its content intent targets SplashScreen. It returns that saved
     * intent so callers can inspect its extras.
     */
    private Intent post(BroadcastReceiver receiver, Intent alarm, int title) {
        receiver.onReceive(app, alarm);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(shadowOf(manager).size() - 1);
        assertEquals(app.getString(title), shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void eachReceiverPostsItsNotificationWhichOpensTheSplashScreen() {
        assertFalse(post(new TakeImageNotificationReceiver(), new Intent(), R.string.notification_take_image_title).hasExtra("buy"));
        assertFalse(post(new HotelNotificationReceiver(), new Intent(), R.string.notification_hotel_title).hasExtra("buy"));
        Intent open = post(new BuyNoAdsNotificationReceiver(), new Intent().putExtra("buy", true), R.string.notification_no_ads_title);
        assertTrue(open.getBooleanExtra("buy", false));
        // Three entries after three posts means no receiver's notification replaced another's.
        assertEquals(3, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void noAdsReminderIsScheduledAndItsBuyFlagReachesMainActivityOnce() {
        MainActivity main = main();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The reminder repeats every 21 days, that is 21 × 24 × 3600 × 1000 = 1,814,400,000 ms.
        assertEquals(21 * 24 * 3600 * 1000L, alarm.getIntervalMs());
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BuyNoAdsNotificationReceiver.class.getName(), reminder.getComponent().getClassName());
        assertTrue(reminder.getBooleanExtra("buy", false));
        main.finish();

        Intent tapped = new Intent(app, SplashScreen.class).putExtra("buy", true);
        Robolectric.buildActivity(SplashScreen.class, tapped).setup();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("buy", false));
        main();
        // Reading with a default of true proves the key is now stored as false rather than merely
        // absent, so the flag takes effect only once.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("buy", true));
    }
}
