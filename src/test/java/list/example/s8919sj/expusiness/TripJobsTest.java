/*
 * Exercises the trip workflows end to end through the activities. It covers the splash hand-over
 * and partner banner, the trip list's ordering and tap, and adding, validating, editing, mailing
 * and deleting trips. It also covers the limit that blocks a third trip, the two reminders set per
 * trip, and the statistics screen. Most tests seed the store, open MainActivity and act through
 * menus, long presses and dialogs. They then compare the store, the list adapter and the next
 * started intent, and each followed activity is built from the intent its parent recorded.
 */
package list.example.s8919sj.expusiness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import list.example.s8919sj.expusiness.model.ItemDetails;

public class TripJobsTest extends JobTest {

    /**
     * A touch on the splash triggers the hand-over, and the loop then polls for the started intent
     * for up to about 3 s. If nothing was started, next stays null and the class-name check fails
     * with a NullPointerException rather than an assertion message. The splash must also be
     * finishing before MainActivity is built from the recorded intent.
     */
    private static MainActivity splashToMain(SplashScreen splash) throws InterruptedException {
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void startShowsAnAdLineThenTheMainScreenWithItsHint() throws Exception {
        // Forcing "taxhome" to false sets the state from before any banner tap. The ad line must
        // then be one of the taxathome_ads strings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("taxhome", false).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.taxathome_ads)).contains(text(splash, R.id.ad)));
        MainActivity main = splashToMain(splash);
        ListView list = main.findViewById(R.id.image_list);
        // An empty store yields just the hint row, and tapping that row only shows a toast and
        // starts no activity.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.startup_hint_title), list.getAdapter().getItem(0).toString());
        tap(list, 0);
        assertEquals(app.getString(R.string.startup_hint_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void partnerBannerTapOpensThePartnerStorePageOnce() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The banner is clicked before the hand-over, yet the store-page intent is the first one
        // MainActivity starts, and "taxhome" ends up true.
        splash.findViewById(R.id.taxClick).performClick();
        MainActivity main = splashToMain(splash);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.example.partnerapp", store.getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("taxhome", false));
    }

    @Test
    public void tripListShowsTripsByNameAndATapOpensTheTrip() {
        trip(0, "Zurich", "CHF");
        trip(1, "berlin", "EUR");
        ListView list = main().findViewById(R.id.image_list);
        MainActivity main = (MainActivity) list.getContext();
        // Ordering ignores case. By plain String comparison "Zurich" would come first, since 'Z'
        // (90) sorts before 'b' (98), yet "berlin" is row 0.
        assertEquals("berlin", list.getAdapter().getItem(0).toString());
        assertEquals("Zurich", list.getAdapter().getItem(1).toString());
        // The row's title view capitalises the first letter, while the item's toString keeps the
        // stored spelling.
        assertEquals("Berlin", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView)).getText().toString());
        tap(list, 1);
        TripDataActivity data = follow(main, TripDataActivity.class);
        assertEquals("Zurich", data.getSupportActionBar().getTitle());
    }

    @Test
    public void addTripStoresAndListsItAndSetsItsTwoReminders() {
        MainActivity main = main();
        menu(main, R.id.action_add);
        TripDetailsActivity details = follow(main, TripDetailsActivity.class);
        // With no trips stored, the new trip handed to the editor gets code 0.
        assertEquals(0, ((ItemDetails) details.getIntent().getParcelableExtra("trip")).getCode());
        type(details, R.id.destination, "Hamburg");
        type(details, R.id.cause, "Customer");
        type(details, R.id.loc_start, "Munich");
        type(details, R.id.loc_end, "Harbour");
        type(details, R.id.date_start, "20.03.2027");
        type(details, R.id.date_end, "22.03.2027");
        type(details, R.id.time_start, "07:45");
        // The hotel text "120.50" is stored as the number 120.5.
        type(details, R.id.hotel, "120.50");
        menu(details, R.id.action_save);
        assertTrue(details.isFinishing());
        back(main, details);

        List<ItemDetails> stored = store().getTrips();
        assertEquals(1, stored.size());
        assertEquals("Hamburg", stored.get(0).getDestination());
        assertEquals(120.5, stored.get(0).getHotel(), 0.001);
        ListView list = main.findViewById(R.id.image_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hamburg", list.getAdapter().getItem(0).toString());

        // clear() zeroes the seconds and milliseconds, so the expected times must equal exactly
        // what the app derives from the typed date and time.
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2027, Calendar.MARCH, 20, 7, 45);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // There are two reminders: one at the trip start and one 168 h earlier, 168 × 3,600,000 =
        // 604,800,000 ms, which is a week before.
        long[] expected = {start.getTimeInMillis(), start.getTimeInMillis() - 168 * 3600 * 1000L};
        int found = 0;
        // Only RTC_WAKEUP alarms are counted. Each must hit one of the two times, and exactly two
        // must be found.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getType() == AlarmManager.RTC_WAKEUP) {
                assertTrue(Arrays.toString(expected) + " lacks " + alarm.getTriggerAtMs(),
                        alarm.getTriggerAtMs() == expected[0] || alarm.getTriggerAtMs() == expected[1]);
                found++;
            }
        }
        assertEquals(2, found);
    }

    @Test
    public void aThirdTripAsksForTheSubscriptionOrAVideoAndOpensNothing() {
        // Two stored trips make the add action show the subscription-or-video dialog instead of
        // opening the editor.
        trip(0, "Rome", "EUR");
        trip(1, "Oslo", "EUR");
        MainActivity main = main();
        menu(main, R.id.action_add);
        assertNull(shadowOf(main).getNextStartedActivity());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.video_dialog_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After each button and idle(), still no activity has been started, so neither the
        // positive nor the negative choice opens the editor.
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        menu(main, R.id.action_add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tripInputChecksBlockTheSave() {
        // A blank ItemDetails gives the editor nothing to prefill.
        Intent intent = new Intent(app, TripDetailsActivity.class).putExtra("trip", new ItemDetails());
        TripDetailsActivity details = Robolectric.buildActivity(TripDetailsActivity.class, intent).setup().get();
        menu(details, R.id.action_save);
        for (int id : new int[]{R.id.destination, R.id.cause, R.id.loc_start, R.id.loc_end}) {
            assertEquals(app.getString(R.string.trip_error), ((TextView) details.findViewById(id)).getError().toString());
        }
        // With the four text fields empty, the start date gets no error in the same save, so the
        // text checks are reported on their own.
        assertNull(((TextView) details.findViewById(R.id.date_start)).getError());
        assertFalse(details.isFinishing());

        type(details, R.id.destination, "Paris");
        type(details, R.id.cause, "Talk");
        type(details, R.id.loc_start, "Home");
        type(details, R.id.loc_end, "Venue");
        type(details, R.id.date_start, "01.02.2028");
        // The end date lies before the start date. Compared as text the start would sort first
        // ("01" before "31"), so the error shows the values are compared as dates.
        type(details, R.id.date_end, "31.12.2027");
        menu(details, R.id.action_save);
        assertEquals(app.getString(R.string.date_error), ((TextView) details.findViewById(R.id.date_start)).getError().toString());
        assertFalse(details.isFinishing());
        // A rejected save leaves the activity open and sets no result.
        assertNull(shadowOf(details).getResultIntent());
    }

    /**
     * Runs under the French locale. The editor must still show the seeded start date in dd.MM.yyyy
     * form and keep the hotel amount of 2 through the save.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void editTripSelectsUpdatesAndBackClearsTheSelection() {
        trip(0, "Vienna", "EUR");
        MainActivity main = main();
        ListView list = main.findViewById(R.id.image_list);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // A long press enters selection mode: the toolbar turns colorPrimaryLight, its title is
        // emptied and the edit action appears.
        longPress(list, 0);
        assertEquals(app.getColor(R.color.colorPrimaryLight), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals("", toolbar.getTitle());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_edit));

        menu(main, R.id.action_edit);
        TripDetailsActivity details = follow(main, TripDetailsActivity.class);
        assertEquals("Vienna", text(details, R.id.destination));
        assertEquals("03.02.2027", text(details, R.id.date_start));
        type(details, R.id.cause, "Congress");
        menu(details, R.id.action_save);
        back(main, details);
        assertEquals("Congress", store().getTrips().get(0).getCause());
        // Only the cause was edited, so the hotel amount stays 2.
        assertEquals(2, store().getTrips().get(0).getHotel(), 0.001);
        assertEquals(1, list.getAdapter().getCount());
        // The row's second text view shows the trip's cause.
        assertEquals("Congress", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)).getText().toString());

        longPress(list, 0);
        // action_back leaves selection mode, which clears the adapter's selection and restores the
        // app title and the normal menu.
        menu(main, R.id.action_back);
        assertTrue(((list.example.expusiness.modules.TripAdapter) list.getAdapter()).getSelectedItems().isEmpty());
        assertEquals(app.getString(R.string.app_name), toolbar.getTitle());
        assertNull(toolbar.getMenu().findItem(R.id.action_edit));
    }

    @Test
    public void sendTripMailsAllFields() {
        // The strings checked below are the fields of this seeded trip, and the cost lines carry
        // the trip currency with two decimals.
        ItemDetails trip = trip(0, "Lisbon", "USD");
        Intent intent = new Intent(app, TripDetailsActivity.class).putExtra("trip", trip);
        TripDetailsActivity details = Robolectric.buildActivity(TripDetailsActivity.class, intent).setup().get();
        menu(details, R.id.action_send);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[]{"Lisbon", "Fair", "Home", "Hall", "03.02.2027", "05.02.2027", "08:30", "18:00", "note", "CC-7",
                app.getString(R.string.costs_hotel) + ": USD 2.00", app.getString(R.string.costs_other) + ": USD 5.00"}) {
            assertTrue(part + " missing in " + body, body.contains(part));
        }
        // Sending opens only a chooser, and the editor stays open.
        assertFalse(details.isFinishing());
    }

    @Test
    public void deleteTripRemovesItAndItsReceipts() {
        trip(0, "Madrid", "EUR");
        trip(1, "Prague", "CZK");
        receipt(0, 0, "Taxi", "04.02.2027", 0, 20, "EUR");
        receipt(1, 1, "Beer", "04.02.2027", 2, 80, "CZK");
        MainActivity main = main();
        ListView list = main.findViewById(R.id.image_list);
        // Filtering with "mad" leaves Madrid at row 0, so the long press and the delete act on the
        // filtered position rather than the stored order.
        search(list, "mad");
        longPress(list, 0);
        menu(main, R.id.action_delete);
        press(main, "delete", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, store().getTrips().size());
        assertEquals("Prague", store().getTrips().get(0).getDestination());
        // Deleting a trip removes its receipts, here trip 0's taxi, but leaves the other trip's
        // receipt in place.
        assertTrue(store().getReceipts(0).isEmpty());
        assertEquals(1, store().getReceipts(1).size());
        // Clearing the filter shows the remaining trip.
        search(list, "");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Prague", list.getAdapter().getItem(0).toString());

        menu(main, R.id.action_add);   // the freed id goes to the next trip, not a taken one
        // Code 0 is free again after Madrid's deletion while Prague holds 1, so the new trip
        // reuses 0.
        assertEquals(0, ((ItemDetails) shadowOf(main).getNextStartedActivity().getParcelableExtra("trip")).getCode());
    }

    @Test
    public void statisticsSumTheReceiptsInThreeGroupsInTheTripCurrency() {
        // Rates are needed for the conversions on the screen and for the sums below.
        store().updateCurrencyRates();
        trip(0, "Geneva", "CHF");
        // Receipt types fall into three groups: types 0, 1, 3 and 6 go in the first, 4 and 5 in
        // the second, and 7 in the third.
        receipt(0, 0, "Train", "03.02.2027", 0, 30, "CHF");
        receipt(1, 0, "Room", "03.02.2027", 1, 100, "EUR");
        receipt(2, 0, "Course", "04.02.2027", 3, 50, "USD");
        receipt(3, 0, "Per diem", "04.02.2027", 4, 28, "EUR");
        receipt(4, 0, "Night", "04.02.2027", 5, 20, "CHF");
        receipt(5, 0, "Gift", "05.02.2027", 7, 10, "GBP");
        receipt(6, 0, "Fuel", "05.02.2027", 6, 5, "CHF");
        MainActivity main = main();
        longPress((ListView) main.findViewById(R.id.image_list), 0);
        menu(main, R.id.action_statistic);
        Statistics statistics = follow(main, Statistics.class);

        double chf = store().getEuroRate("CHF");
        // Amounts convert into CHF through the euro. An EUR amount is multiplied by the CHF rate,
        // and a USD amount is first divided by its own rate, so 50 USD becomes 50 × chf / usd.
        double first = 30 + 100 * chf + 50 * chf / store().getEuroRate("USD") + 5;
        double second = 28 * chf + 20;
        double third = 10 * chf / store().getEuroRate("GBP");
        // The expected sums use the default-locale format with exactly two decimals, matching what
        // the screen shows.
        java.text.NumberFormat format = java.text.NumberFormat.getInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        assertEquals(format.format(first), text(statistics, R.id.value_1));
        assertEquals(format.format(second), text(statistics, R.id.value_2));
        assertEquals(format.format(third), text(statistics, R.id.value_3));
        // Each group's currency label is the trip currency.
        for (int id : new int[]{R.id.euro_1, R.id.euro_2, R.id.euro_3}) {
            assertEquals("CHF", text(statistics, id));
        }
        assertNotNull(statistics.findViewById(R.id.pie_view));
    }
}
