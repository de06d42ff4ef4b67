/*
 * Shows three amounts from the launching intent as a pie chart and as formatted numbers, each
 * followed by the same currency text, with an optional banner ad. onCreate must fill the values
 * array from the extras before calling showPieChart, because the chart reads that array directly.
 * sumValues supplies the total that each slice is divided by.
 */
package list.example.s8919sj.expusiness;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import im.dacer.androidcharts.PieView;
import im.dacer.androidcharts.PieHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Statistics extends AppCompatActivity {

    /**
     * Fixed at three slots, matching the three extras and the three value views; each slot's index
     * also picks its colour from R.array.color.
     */
    private final Double[] values = new Double[] {0.0, 0.0, 0.0};

    private void showPieChart(PieView pieView) {
        ArrayList<PieHelper> pieBuilders = new ArrayList<PieHelper>();
        Resources resources = getResources();
        PieHelper dataBuilder;
        Double sum = sumValues(values);
        // Build the chart
        for (int i = 0; i < values.length; i++) {
            // The colour array must hold at least as many entries as values, or this index throws.
            int c = Color.parseColor(resources.getStringArray(R.array.color)[i]);
            // Each positive value becomes its percentage of the total: with 30, 10 and 0 the sum
            // is 40, the slices are 75 and 25, and the zero slot is skipped.
            if (values[i] > 0) {
                // Add fraction of artefact if its existing
                dataBuilder = new PieHelper((float) (100 * values[i] / sum), c);
            } else {
                // Otherwise, if there is no data at all, split the chart evenly
                if (sum != 0) {
                    // A non-positive value gets no slice whenever the total is non-zero.
                    continue;
                } else {
                    // When the total is zero, as with all three values at zero, each slot gets an
                    // equal slice of 100 divided by three, about 33.33.
                    dataBuilder = new PieHelper((float)(100.0 / values.length), c);
                }
            }
            pieBuilders.add(dataBuilder);
        }
        pieView.selectedPie(-1);
        pieView.showPercentLabel(true);
        pieView.setDate(pieBuilders);
    }

    private Double sumValues(Double[] values) {
        double sum = 0.0;
        for (Double val : values) {
            sum = sum + val;
        }
        return sum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics);
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id_statistic));
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both flags default to true when never stored, so the banner loads unless either one has
        // been set to false.
        if (defaultPreferences.getBoolean("dontShowAd", true)) {
            if (defaultPreferences.getBoolean("dontShowAdCancel", true)) {
                AdView mAdView = findViewById(R.id.adView_statistic);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }
        Intent intent = getIntent();
        // The intent must carry extras; a key that is absent from the bundle yields 0.0 from
        // getDouble.
        values[0] = intent.getExtras().getDouble("statistics1");
        values[1] = intent.getExtras().getDouble("statistics2");
        values[2] = intent.getExtras().getDouble("statistics3");
        String currency = intent.getExtras().getString("currency");
        // Initialize Toolbar
        Toolbar toolbar = findViewById(R.id.add_toolbar);
        setSupportActionBar(toolbar);
        // Initialize the Actionbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.ab_action_statistics));
            ab.setDisplayHomeAsUpEnabled(true);
        }
        PieView pieView = findViewById(R.id.pie_view);
        showPieChart(pieView);
        TextView pieValue1 = findViewById(R.id.value_1);
        TextView pieValue2 = findViewById(R.id.value_2);
        TextView pieValue3 = findViewById(R.id.value_3);
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        // Exactly two fraction digits in the device locale, so 1234.5 shows as 1,234.50 under an
        // English locale.
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        pieValue1.setText(numberFormat.format(values[0]));
        pieValue2.setText(numberFormat.format(values[1]));
        pieValue3.setText(numberFormat.format(values[2]));
        TextView pieEuro1 = findViewById(R.id.euro_1);
        TextView pieEuro2 = findViewById(R.id.euro_2);
        TextView pieEuro3 = findViewById(R.id.euro_3);
        // The same currency text appears after all three amounts.
        pieEuro1.setText(currency);
        pieEuro2.setText(currency);
        pieEuro3.setText(currency);
    }
}
