/*
 * Drives the navigation drawer, the settings screen and the rate prompt through MainActivity as a
 * user would. drawerItem opens the drawer, fires one menu entry and returns the activity it
 * started, or null when the entry shows a dialog or starts nothing. The rate tests seed the launch
 * count and first-launch time in shared preferences before each main(), so that launch meets or
 * misses the prompt's conditions.
 */
package list.example.s8919sj.expusiness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawerJobsTest extends JobTest {

    /**
     * The drawer opens without animation before the entry fires. idle lets the posted work run,
     * including any activity start, before the next started intent is read.
     */
    private static Intent drawerItem(MainActivity main, int id) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void settingsStoreTheirValuesAndTheResolutionSummaryFollows() {
        SettingsActivity settings = follow(main(), SettingsActivity.class, drawerItem(main(), R.id.nav_set));
        CheckBoxPreference externalize = (CheckBoxPreference) settings.findPreference("pref_key_externalize_files");
        ListPreference resolution = (ListPreference) settings.findPreference("pref_key_camera_resolution");
        assertEquals("Medium (1024 px)", resolution.getSummary());
        ListView list = settings.findViewById(android.R.id.list);
        // Row 0 toggles the externalize checkbox; row 1 opens the resolution choices, where
        // position 2 is the 2048 entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        android.app.AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        choices.getListView().performItemClick(null, 2, 2);
        choices.dismiss();   // the dismissal that the list posts to its window
        idle();
        assertTrue(externalize.isChecked());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(preferences.getBoolean("pref_key_externalize_files", false));
        assertEquals("2048", preferences.getString("pref_key_camera_resolution", null));
        assertEquals("High (2048 px)", resolution.getSummary());

        // The toolbar is the first child three parents above the preference list; its ImageButton
        // is the navigation button, whose click must finish the screen.
        ViewGroup root = (ViewGroup) settings.findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) root.getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void drawerShowsTermsSharesPrivacyAndStartsNoPurchase() {
        MainActivity main = main();
        // The terms entry starts no activity; it adds a dialog fragment tagged agb, which the
        // positive button then closes.
        assertNull(drawerItem(main, R.id.nav_agb));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("agb").isAdded());
        press(main, "agb", DialogInterface.BUTTON_POSITIVE);

        // The share entry starts a chooser whose wrapped intent carries the recommendation text.
        Intent share = drawerItem(main, R.id.nav_love).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.love), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, drawerItem(main, R.id.nav_privacy).getAction());
        // Neither the no-ads nor the donate entry starts an activity.
        assertNull(drawerItem(main, R.id.nav_noad_s));
        assertNull(drawerItem(main, R.id.nav_donate_s));
    }

    /**
     * Seeds four earlier launches and a first launch four days and one second back, so the
     * returned main() is a fifth launch past the four-day mark.
     */
    private static MainActivity fifthLaunch(SharedPreferences preferences) {
        preferences.edit().putLong("date_first_launch", System.currentTimeMillis() - 4 * DateUtils.DAY_IN_MILLIS - 1000)
                .putLong("launch_count", 4).apply();
        return main();
    }

    @Test
    public void ratePromptOnTheFifthLaunchAfterFourDays() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Four earlier launches but a first launch just now: the count alone doesn't bring up the
        // prompt.
        preferences.edit().putLong("date_first_launch", System.currentTimeMillis()).putLong("launch_count", 4).apply();
        assertNull(main().getSupportFragmentManager().findFragmentByTag("rate"));

        MainActivity main = fifthLaunch(preferences);
        press(main, "rate", DialogInterface.BUTTON_NEGATIVE);
        // The negative button sets the count to -10 and restarts the first-launch time at now.
        assertEquals(-10, preferences.getLong("launch_count", 0));
        assertTrue(System.currentTimeMillis() - preferences.getLong("date_first_launch", 0) < DateUtils.HOUR_IN_MILLIS);

        main = fifthLaunch(preferences);
        press(main, "rate", DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the app's store page, and after that even a qualifying fifth
        // launch shows no prompt.
        assertEquals("market://details?id=list.example.s8919sj.expusiness", shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(fifthLaunch(preferences).getSupportFragmentManager().findFragmentByTag("rate"));
    }
}
