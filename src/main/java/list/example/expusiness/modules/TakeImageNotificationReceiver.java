/*
 * Relays the receipt-photo alarm to ReminderNotification with notification id 1, passing the
 * alarm's intent so its extras reach SplashScreen on a tap.
 */
package list.example.expusiness.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import list.example.s8919sj.expusiness.R;

/**
 * The alarm at the trip's start: reminds to photograph the receipts.
 */
public class TakeImageNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderNotification.post(context, 1, R.string.notification_take_image_title, R.string.notification_take_image_text, intent);
    }
}
