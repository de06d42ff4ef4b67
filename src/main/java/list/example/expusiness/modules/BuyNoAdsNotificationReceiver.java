/*
 * Relays the no-ads alarm to ReminderNotification with notification id 3, passing the received
 * intent unchanged so its extras, such as the buy flag, reach SplashScreen.
 */
package list.example.expusiness.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import list.example.s8919sj.expusiness.R;

/**
 * The repeating no-ads alarm: its "buy" extra goes on to SplashScreen, which starts the purchase.
 */
public class BuyNoAdsNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderNotification.post(context, 3, R.string.notification_no_ads_title, R.string.notification_no_ads_text, intent);
    }
}
