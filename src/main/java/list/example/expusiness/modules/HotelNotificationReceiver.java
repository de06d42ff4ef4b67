/*
 * Relays the hotel alarm to ReminderNotification with notification id 2, passing the alarm's
 * intent so its extras reach SplashScreen on a tap.
 */
package list.example.expusiness.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import list.example.s8919sj.expusiness.R;

/**
 * The alarm 7 days before the trip's start: reminds to book the hotel.
 */
public class HotelNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderNotification.post(context, 2, R.string.notification_hotel_title, R.string.notification_hotel_text, intent);
    }
}
