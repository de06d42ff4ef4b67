/*
 * Base for the Robolectric job tests. The @Before step grants storage, puts the public folders
 * under the emulated external storage, points the rate URL at an unserved port and empties
 * FileProvider's root cache. Static helpers insert trips and receipts through a new
 * TravelDbHelper, start screens and play user input. The input helpers end by idling the main
 * looper, so posted work has run before a test asserts. follow starts the screen an activity asked
 * for, and back returns that screen's result to the caller.
 */
package list.example.s8919sj.expusiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import list.example.expusiness.modules.TravelDbHelper;
import list.example.s8919sj.expusiness.model.ItemDetails;
import list.example.s8919sj.expusiness.model.ListItemRecord;

/**
 * What the job tests share: stored data, and the user's moves between the app's screens. The user
 * has granted the storage permissions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a phone, the public folders lie in the external storage that FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // No test reaches the bank's rates: nothing serves them on this port.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_rates_url", "http://127.0.0.1:9/").apply();
        // Each test has new folders, so FileProvider must not keep the roots of the last one.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * A new helper on every call; data inserted through it is what the screens under test read
     * back.
     */
    static TravelDbHelper store() {
        return new TravelDbHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores and returns a trip with fixed fields; the costs 1 to 5 go to transport, hotel, meal,
     * fee and other in that order.
     */
    static ItemDetails trip(int code, String destination, String currency) {
        ItemDetails trip = new ItemDetails();
        trip.setCode(code);
        trip.setDestination(destination);
        trip.setCause("Fair");
        trip.setLocationStart("Home");
        trip.setLocationEnd("Hall");
        trip.setDateStart("03.02.2027");
        trip.setDateEnd("05.02.2027");
        trip.setTimeStart("08:30");
        trip.setTimeEnd("18:00");
        trip.setComment("note");
        trip.setCostCenter("CC-7");
        trip.setBaseCurrency(currency);
        trip.setTransport(1);
        trip.setHotel(2);
        trip.setMeal(3);
        trip.setFee(4);
        trip.setOther(5);
        store().insertTrip(trip);
        return trip;
    }

    static ListItemRecord receipt(int id, int trip, String subject, String date, int category, double amount, String currency) {
        // category indexes the app's category array, so the stored category is the name at that
        // position.
        String name = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.spinner_array)[category];
        // The path is /KeinBeleg, the value for a receipt without attachment.
        ListItemRecord receipt = new ListItemRecord(id, trip, "/KeinBeleg", subject, date, date, name, amount, currency);
        store().insertReceipt(receipt);
        return receipt;
    }

    static MainActivity main() {
        // setup takes the activity through create, start, resume and visible, so its views and
        // menu exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static boolean menu(Activity activity, int id) {
        // Fakes a tap on the options entry with this id and reports whether the activity handled
        // it.
        boolean handled = activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
        return handled;
    }

    static void idle() {
        // Runs every task queued on the main looper; in Robolectric's paused looper mode these
        // tasks wait until idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that from started last, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return follow(from, screen, shadowOf(from).getNextStartedActivity());
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen, Intent started) {
        // Fails when the started intent targets another screen; a null intent, when nothing was
        // started, throws NullPointerException.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the result that screen finished with back to from. */
    static void back(Activity from, Activity screen) {
        ShadowActivity finished = shadowOf(screen);
        // When screen came from follow, its own intent is the one from started, and receiveResult
        // matches that intent to find the request code.
        shadowOf(from).receiveResult(screen.getIntent(), finished.getResultCode(), finished.getResultIntent());
        idle();
    }

    /** Filters the list as a search would, and waits until the rows are shown. */
    static void search(ListView list, String text) {
        // The filter runs on a background thread and reports through the listener. The one-element
        // array lets the lambda set the flag that ends the idle loop.
        boolean[] shown = {false};
        ((android.widget.Filterable) list.getAdapter()).getFilter().filter(text, count -> shown[0] = true);
        while (!shown[0]) {
            idle();
        }
    }

    static void longPress(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Calls the list's long-click listener directly, with a fresh row view for the pressed
        // one.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        idle();
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Presses a button of the dialog fragment shown under tag. */
    static void press(FragmentActivity activity, String tag, int button) {
        // Fails with an exception when no fragment has this tag or its dialog isn't an AppCompat
        // AlertDialog.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
