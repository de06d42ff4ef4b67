/*
 * Gives a smoke run of the real start path that is meant for reading the printed output. Only the
 * hand-over itself is asserted.
 */
package list.example.s8919sj.expusiness;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches SplashScreen as the launcher would, lets it hand over to MainActivity and
 * prints what the main screen shows. Run alone with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.ad)).getText());
        Intent next = null;
        // Polls up to 300 × 10 ms, about 3 s, which leaves margin over the 1 s hand-over.
        // Robolectric only records the started intent and never launches it.
        for (int i = 0; i < 300 && next == null; i++) {   // SplashScreen hands over after 1 s
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("SplashScreen started nothing", next);
        // MainActivity is built by hand from the recorded intent, so it receives the same extras
        // the splash passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main screen: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        ListView list = main.findViewById(R.id.image_list);
        // getView with a null convertView inflates a fresh row for every item, so each printed
        // line shows that item's own binding.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i) + " - "
                    + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1)).getText());
        }
    }
}
