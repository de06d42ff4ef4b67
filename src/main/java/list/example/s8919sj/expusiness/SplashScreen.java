/*
 * Shows a splash screen with one randomly chosen ad string and records launch flags in the default
 * shared preferences. After about one second it opens MainActivity and finishes. A thread built in
 * the constructor does the waiting on its own monitor. A touch anywhere, or a tap on the taxClick
 * image, calls notifyAll on that same thread object, which ends the wait early.
 */
package list.example.s8919sj.expusiness;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class SplashScreen extends AppCompatActivity {

    // Thread to wait for sometime, then start MainActivity
    private final Thread waitThread;

    public SplashScreen() {
        // Inside this anonymous Thread, this is the thread itself, so wait(1000) waits on the same
        // monitor that onTouchEvent and the click listener notify; an interrupt is ignored and the
        // switch still happens.
        waitThread = new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        wait(1000);
                    }
                } catch (InterruptedException e) {
                    // Ignore
                }
                Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(mainIntent);
                SplashScreen.this.finish();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        // Get random ad from array
        String[] ads = getResources().getStringArray(R.array.taxathome_ads);
        Random generator = new Random();
        // nextInt needs a positive bound, so the string array must hold at least one entry; with
        // three ads r is 0, 1 or 2.
        int r = generator.nextInt(ads.length);
        TextView textView = findViewById(R.id.ad);
        textView.setText(ads[r]);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
            SharedPreferences.Editor prefEditor = settings.edit();
            if (intent.hasExtra("tah")) {
                // The stored value is whether the extra is present, so inside this branch it is
                // always true; when the extra is missing, any earlier stored value stays
                // untouched.
                boolean tah = intent.hasExtra("tah");
                prefEditor.putBoolean("tah", tah);
                prefEditor.commit();
            }
            if (intent.hasExtra("buy")) {
                boolean buy = intent.hasExtra("buy");
                prefEditor.putBoolean("buy", buy);
                prefEditor.commit();
            }
        }
        waitThread.start();
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
        final SharedPreferences.Editor prefEditor = settings.edit();
        final ImageView taxClick = findViewById(R.id.taxClick);
        // Set to true and committed on every launch, so only a tap on taxClick during this screen
        // leaves it false; that tap commits false before waking the thread.
        prefEditor.putBoolean("taxhome", true);
        prefEditor.commit();
        taxClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefEditor.putBoolean("taxhome", false);
                prefEditor.commit();
                synchronized (waitThread) {
                    waitThread.notifyAll();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized (waitThread) {
                waitThread.notifyAll();
            }
        }
        return true;
    }
}
