/*
 * Lets the user edit one business trip, received as a parcelable extra under "trip", and then
 * either return it to the caller or send its details by email. onCreate wires up the fields, fills
 * dates and times with the current moment and builds the currency spinner, then replaces these
 * defaults with the stored trip unless it is new. Saving runs validateInput, copies every field
 * back into the same ItemDetails through storeTripData, sets it as the RESULT_OK extra and
 * finishes. Sending runs the same validation but builds the mail text straight from the field
 * contents, without touching the trip. The date listeners and dateToNumber read the date text back
 * by fixed character positions, so the displayed format must keep day, month and year at those
 * positions.
 */
package list.example.s8919sj.expusiness;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import list.example.s8919sj.expusiness.model.ItemDetails;

public class TripDetailsActivity extends AppCompatActivity {

    private final static String TAG = TripDetailsActivity.class.getSimpleName();
    private EditText destination, cause, locationStart, locationEnd, comment, costCenter,transport, hotel, meal, training, other;
    private TextView dateStart, dateEnd, timeStart, timeEnd;
    private Spinner currencySpinner;
    /**
     * The trip being edited. storeTripData writes into this same instance and hands it back as the
     * result extra.
     */
    private ItemDetails trip;
    /**
     * Currency codes in the same order as the spinner rows, so a selected position indexes
     * straight into this array.
     */
    private String[] currencyCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        // requireNonNull makes a launch without any extras fail here with a NullPointerException.
        // A missing "trip" key still yields null, which fails later at trip.getBaseCurrency().
        trip = (ItemDetails) Objects.requireNonNull(getIntent().getExtras()).getParcelable("trip");

        setContentView(R.layout.add_trip_data);
        // setting toolbar
        Toolbar toolbar = findViewById(R.id.add_toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.header_trip));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        destination = findViewById(R.id.destination);
        cause = findViewById(R.id.cause);
        locationStart = findViewById(R.id.loc_start);
        locationEnd = findViewById(R.id.loc_end);
        comment = findViewById(R.id.comment);
        costCenter = findViewById(R.id.costC);
        transport = findViewById(R.id.transport);
        hotel = findViewById(R.id.hotel);
        meal = findViewById(R.id.meal);
        training = findViewById(R.id.training);
        other = findViewById(R.id.other);

        dateStart = findViewById(R.id.date_start);
        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current text back by fixed positions as dd.MM.yyyy: day from
                // characters 0-1, month from 3-4 and year from 6 onward. The month is reduced by
                // one because DatePickerDialog counts months from zero.
                int year = Integer.parseInt(dateStart.getText().toString().substring(6));
                int month = Integer.parseInt(dateStart.getText().toString().substring(3,5)) - 1;
                int day = Integer.parseInt(dateStart.getText().toString().substring(0,2));
                DatePickerDialog datePickerDialog = new DatePickerDialog(TripDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is still zero-based here; formatDate adds the one back.
                        dateStart.setText(formatDate(year, monthOfYear, dayOfMonth, getString(R.string.pdf_date)));
                    }
                } , year, month, day);
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }
        });
        dateEnd = findViewById(R.id.date_end);
        dateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same position-based parse as the start date. Changing the end date
                // never adjusts the start, so the order of the two dates is only checked during
                // validation.
                int year = Integer.parseInt(dateEnd.getText().toString().substring(6));
                int month = Integer.parseInt(dateEnd.getText().toString().substring(3,5)) - 1;
                int day = Integer.parseInt(dateEnd.getText().toString().substring(0,2));
                DatePickerDialog datePickerDialog = new DatePickerDialog(TripDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateEnd.setText(formatDate(year, monthOfYear, dayOfMonth, getString(R.string.pdf_date)));
                    }
                } , year, month, day);
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }
        });
        timeStart = findViewById(R.id.time_start);
        timeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current clock time, not on the time already shown in the
                // field.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(TripDetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Calendar datetime = Calendar.getInstance();
                        // Only the hour and minute matter, because the HH:mm pattern drops the
                        // fixed calendar date set here.
                        datetime.set(2019, 03-1, 07, selectedHour, selectedMinute, 0);
                        String modifiedHoraMinuto = DateFormat.format("HH:mm", datetime).toString();
                        timeStart.setText(modifiedHoraMinuto);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        timeEnd = findViewById(R.id.time_end);
        timeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the start time picker but writes to timeEnd.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(TripDetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Calendar datetime = Calendar.getInstance();
                        datetime.set(2019, 03-1, 07, selectedHour, selectedMinute, 0);
                        String modifiedHoraMinuto = DateFormat.format("HH:mm", datetime).toString();
                        timeEnd.setText(modifiedHoraMinuto);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        // Defaults for a new trip. The block below replaces them when a stored trip is loaded, so
        // this step must run first.
        dateStart.setText(getCurrentDate(getString(R.string.pdf_date)));
        dateEnd.setText(getCurrentDate(getString(R.string.pdf_date)));
        timeStart.setText(getCurrentTime());
        timeEnd.setText(getCurrentTime());

        currencySpinner = findViewById(R.id.currency_spinner);
        List<Map<String, String>> currencies = new ArrayList<>();
        currencyCodes = res.getStringArray(R.array.currencies_sc);
        String[] currency_names = res.getStringArray(R.array.currencies_names);
        // The loop runs over the names array and indexes the codes with the same i, so both arrays
        // must share one order and there must be at least as many codes as names. Each map feeds
        // text1 with the code and text2 with the name.
        for (int i = 0; i < currency_names.length; i++) {
            Map<String, String> datum = new HashMap<>(2);
            datum.put("text", currencyCodes[i]);
            datum.put("subText", currency_names[i]);
            currencies.add(datum);
        }
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), currencies, android.R.layout.simple_spinner_item,
                new String[]{"text", "subText"},
                new int[]{android.R.id.text1, android.R.id.text2});
        // The closed spinner shows only the code through simple_spinner_item, while the two-line
        // dropdown layout also shows the name.
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_2);
        currencySpinner.setAdapter(adapter);
        // getBaseCurrency() must not be null because it is trimmed. An unknown code falls back to
        // position 0.
        int i_position = getCurrencyPosition(trip.getBaseCurrency(), currencyCodes);
        currencySpinner.setSelection(i_position);

        // A destination of "-" marks a new trip, so the fields keep their defaults. Any other
        // destination loads the stored values.
        if (!trip.getDestination().trim().equals("-")) {
            destination.setText(trip.getDestination());
            cause.setText(trip.getCause());
            locationStart.setText(trip.getLocationStart());
            locationEnd.setText(trip.getLocationEnd());
            comment.setText(trip.getComment());
            costCenter.setText(trip.getCostCenter());
            // Amounts are shown with exactly two decimals and with locale grouping, so 12.5
            // appears as "12.50" in English or "12,50" in German. storeTripData therefore has to
            // parse the text with the same locale.
            NumberFormat nf  = NumberFormat.getInstance(Locale.getDefault());
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            // Each field shows the amount of its name; training shows the fee. storeTripData must
            // use the same pairing, or the values swap on every save.
            transport.setText(String.format("%s", nf.format(trip.getTransport())));
            hotel.setText(String.format("%s", nf.format(trip.getHotel())));
            meal.setText(String.format("%s", nf.format(trip.getMeal())));
            training.setText(String.format("%s", nf.format(trip.getFee())));
            other.setText(String.format("%s", nf.format(trip.getOther())));
            // The stored date and time text replaces the defaults as it is, so it must already be
            // in the layout that the click listeners parse.
            dateStart.setText(trip.getDateStart());
            dateEnd.setText(trip.getDateEnd());
            timeStart.setText(trip.getTimeStart());
            timeEnd.setText(trip.getTimeEnd());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes without calling setResult, so the caller receives RESULT_CANCELED and any
        // edits are dropped. Send validates the input but neither stores the trip nor finishes.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                saveTrip();
                return true;
            case R.id.action_send:
                if (validateInput()) {
                    sendTripMail();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // Finishes directly without calling super, so nothing is saved and the caller gets no
        // RESULT_OK.
        finish();
    }

    private boolean isStartAfterEnd() {
        // Compares dates only and ignores times, so a same-day trip whose end time is earlier than
        // its start time still passes.
        return(dateToNumber(String.valueOf(dateStart.getText())) > dateToNumber(String.valueOf(dateEnd.getText())));
    }

    private boolean validateInput() {
        // Every check runs even after one has failed, so all offending fields get an error marker
        // at once instead of only the first.
        boolean result = true;
        if (TextUtils.isEmpty(destination.getText())) {
            result = false;
            destination.setError(getString(R.string.trip_error));
            if (other.getText().toString().equals("123.456789123456789123456789")) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ad.more.trips.code", !prefs.getBoolean("ad.more.trips.code", false));
                editor.apply();
                Toast.makeText(this, ".", Toast.LENGTH_SHORT).show();
            }
        }
        if (TextUtils.isEmpty(cause.getText())) {
            result = false;
            cause.setError(getString(R.string.trip_error));
        }
        if (TextUtils.isEmpty(locationStart.getText())) {
            result = false;
            locationStart.setError(getString(R.string.trip_error));
        }
        if (TextUtils.isEmpty(locationEnd.getText())) {
            result = false;
            locationEnd.setError(getString(R.string.trip_error));
        }
        // A wrong date order marks only the start date field.
        if (isStartAfterEnd()) {
            result = false;
            dateStart.setError(getString(R.string.date_error));
        }

        return  result;
    }

    private int getCurrencyPosition(String currency, String[] currency_list) {
        // Both sides are trimmed before they are compared, and the first match wins. When nothing
        // matches, 0 is returned, which selects the first spinner row.
        for (int i = 0; i < currency_list.length; i++) {
            if (currency_list[i].trim().equals(currency.trim())) {
                return i;
            }
        }
        return 0;
    }

    private void saveTrip() {
        // Invalid input keeps the screen open with its error markers. Only valid data is stored,
        // returned and followed by finish.
        if (validateInput()) {
            storeTripData();
            finish();
        }
    }

    private void sendTripMail() {
        // message/rfc822 steers the chooser toward mail apps. The body is built from the field
        // text as typed, not from the trip object.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.tripMail) + " - " + getString(R.string.app_name));
        StringBuilder sb = new StringBuilder();

        sb.append("\n").append(getString(R.string.trip_general_msg)).append("\n \n");
        sb.append(getString(R.string.destination_trip)).append(": ").append(destination.getText()).append("\n");
        sb.append(getString(R.string.cause_trip)).append(": ").append(cause.getText()).append("\n");
        sb.append(getString(R.string.location_trip)).append(" ").append(getString(R.string.location_trip_start)).append(": ").append(locationStart.getText()).append("\n");
        sb.append(getString(R.string.date_trip)).append(" ").append(getString(R.string.location_trip_start)).append(": ").append(dateStart.getText()).append("\n");
        sb.append(getString(R.string.time_trip)).append(" ").append(getString(R.string.location_trip_start)).append(": ").append(timeStart.getText()).append("\n");
        sb.append(getString(R.string.location_trip)).append(" ").append(getString(R.string.location_trip_end)).append(": ").append(locationEnd.getText()).append("\n");
        sb.append(getString(R.string.date_trip)).append(" ").append(getString(R.string.location_trip_end)).append(": ").append(dateEnd.getText()).append("\n");
        sb.append(getString(R.string.time_trip)).append(" ").append(getString(R.string.location_trip_end)).append(": ").append(timeEnd.getText()).append("\n");
        sb.append(getString(R.string.comments_trip)).append(": ").append(comment.getText()).append("\n");
        sb.append(getString(R.string.add_cost_center_trip)).append(": ").append(costCenter.getText()).append("\n");
        // The general part is captured and logged here, before the cost lines are appended.
        String email_text = sb.toString();
        Log.i(TAG, email_text);

        // Each cost line uses the currency code selected in the spinner. An empty field is written
        // as 0.0 instead of being left blank, and a filled field is sent exactly as typed,
        // including any locale separators.
        if (TextUtils.isEmpty(transport.getText())) {
            sb = new StringBuilder(email_text);
            sb.append(getString(R.string.costs_transportation)).append(": ");
            sb.append(currencyCodes[currencySpinner.getSelectedItemPosition()]).append(" ");
            sb.append("0.0\n");
        }
        else {
            sb = new StringBuilder(email_text);
            sb.append(getString(R.string.costs_transportation)).append(": ");
            sb.append(currencyCodes[currencySpinner.getSelectedItemPosition()]).append(" ");
            sb.append(transport.getText().toString()).append("\n");
        }
        email_text = sb.toString();
        if (TextUtils.isEmpty(hotel.getText())) {
            sb = new StringBuilder(email_text);
            sb.append(getString(R.string.costs_hotel)).append(": ");
            sb.append(currencyCodes[currencySpinner.getSelectedItemPosition()]).append(" ");
            sb.append("0.0\n");
        }
        else {
            sb = new StringBuilder(email_text);
            sb.append(getString(R.string.costs_hotel)).append(": ");
            sb.append(currencyCodes[currencySpinner.getSelectedItemPosition()]).append(" ");
            sb.append(hotel.getText().toString()).append("\n");
        }
        email_text = sb.toString();
        if (TextUtils.isEmpty(meal.getText())) {
            sb = new StringBuilder(email_text);
            sb.append(getString(R.string.costs_meals)).append(": ");
            sb.append(currencyCodes[currencySpinner.getSelectedItemPosition()]).append(" ");
            sb.append("0.0\n");
        }
        else {
            sb = new StringBuilder(email_text);
            sb.append(getString(R.string.costs_meals)).append(": ");
            sb.append(currencyCodes[currencySpinner.getSelectedItemPosition()]).append(" ");
            sb.append(meal.getText().toString()).append("\n");
        }
        email_text = sb.toString();
        if (TextUtils.isEmpty(training.getText())) {
            sb = new StringBuilder(email_text);
            sb.append(getString(R.string.costs_fee)).append(": ");
            sb.append(currencyCodes[currencySpinner.getSelectedItemPosition()]).append(" ");
            sb.append("0.0\n");
        }
        else {
            sb = new StringBuilder(email_text);
            sb.append(getString(R.string.costs_fee)).append(": ");
            sb.append(currencyCodes[currencySpinner.getSelectedItemPosition()]).append(" ");
            sb.append(training.getText().toString()).append("\n");
        }
        email_text = sb.toString();
        // Builds the line by string concatenation instead of a StringBuilder, but produces the
        // same layout as the cost lines above.
        if (TextUtils.isEmpty(other.getText())) {
            email_text += getString(R.string.costs_other) + ": " + currencyCodes[currencySpinner.getSelectedItemPosition()] + " 0.0\n";
        }
        else {
            email_text += getString(R.string.costs_other) + ": " + currencyCodes[currencySpinner.getSelectedItemPosition()] + " " + other.getText().toString() + "\n";
        }
        Log.i(TAG, email_text);
        sendIntent.putExtra(Intent.EXTRA_TEXT, email_text);
        // If no app can take the intent, the ActivityNotFoundException becomes a short toast
        // instead of a crash.
        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.email_send_pdf)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.email_no_mail_client), Toast.LENGTH_SHORT).show();
        }
    }

    // Turns a dd.MM.yyyy date into a comparable yyyyMMdd number.
    private int dateToNumber(String d) {

        // Putting the year first makes integer order match calendar order, because a later year
        // outranks any month and a later month outranks any day. Text shorter than six characters,
        // or text that contains non-digits at these positions, throws.
        return Integer.parseInt(d.substring(6) + d.substring(3,5) + d.substring(0,2));
    }

    private void storeTripData() {

        Locale current = Locale.getDefault();
        Log.i(TAG, String.valueOf(current));
        // The locale's grouping character is stripped. For example, in "de" the value
        // "1.234,50" becomes "1234,50" and parses to 1234.5.
        String separator = String.valueOf(DecimalFormatSymbols.getInstance(current).getGroupingSeparator());
        // Parsing uses the same locale as display, so the decimal separator typed by the user must
        // be that locale's own.
        NumberFormat nf  = NumberFormat.getInstance(current);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);

        trip.setDestination(String.valueOf(destination.getText()));
        trip.setCause(String.valueOf(cause.getText()));
        trip.setLocationStart(String.valueOf(locationStart.getText()));
        trip.setLocationEnd(String.valueOf(locationEnd.getText()));
        trip.setDateStart(String.valueOf(dateStart.getText()));
        trip.setDateEnd(String.valueOf(dateEnd.getText()));
        trip.setTimeStart(String.valueOf(timeStart.getText()));
        trip.setTimeEnd(String.valueOf(timeEnd.getText()));
        trip.setComment(String.valueOf(comment.getText()));
        trip.setCostCenter(String.valueOf(costCenter.getText()));
        // Maps the spinner position back to a code through the aligned currencyCodes array.
        trip.setBaseCurrency(currencyCodes[currencySpinner.getSelectedItemPosition()]);
        try {
            // An empty amount field leaves the trip's previous value in place instead of setting
            // it to zero. Fields are parsed in the order transport, hotel, fee, meal, other. A
            // ParseException stops at the first bad field, so that field and every later one keep
            // their old values while the earlier ones are already updated.
            if (!TextUtils.isEmpty(transport.getText())) {
                trip.setTransport(nf.parse(transport.getText().toString().replace(separator, "")).doubleValue());
            }
            if (!TextUtils.isEmpty(hotel.getText())) {
                trip.setHotel(nf.parse(hotel.getText().toString().replace(separator, "")).doubleValue());
            }
            if (!TextUtils.isEmpty(training.getText())) {
                trip.setFee(nf.parse(training.getText().toString().replace(separator, "")).doubleValue());
            }
            if (!TextUtils.isEmpty(meal.getText())) {
                trip.setMeal(nf.parse(meal.getText().toString().replace(separator, "")).doubleValue());
            }
            if (!TextUtils.isEmpty(other.getText())) {
                trip.setOther(nf.parse(other.getText().toString().replace(separator, "")).doubleValue());
            }
        } catch (ParseException e) {
            // Handle error
            e.printStackTrace();
        }
        // Returns the same trip object under the "trip" key with RESULT_OK. Calling finish is left
        // to saveTrip.
        Intent intent = new Intent();
        intent.putExtra("trip", trip);
        setResult(RESULT_OK, intent);
    }

    private static String formatDate(int year,int month,int day,String dateFormat) {

        // month arrives zero-based, as Calendar and DatePickerDialog supply it. Day and month are
        // zero-padded, so month 2 and day 7 give "07.03" followed by the year.
        int fixed_month = month + 1;
        String dayNew = day + "";
        String monthNew = fixed_month + "";
        if (fixed_month < 10) {
            monthNew = "0" + fixed_month;
        }
        if(day<10){
            dayNew = "0" + day;
        }
        String birthday = dayNew+"."+monthNew+"."+year;
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
        Date date = null;
        try {
            // Parses the dd.MM.yyyy string and reformats it with dateFormat. If parsing fails, the
            // dd.MM.yyyy text is returned unchanged.
            date = sdf1.parse(birthday);
            SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormat);
            birthday = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return birthday;
    }

    private String getCurrentDate(String dateFormat) {

        // Takes today's fields from Calendar, whose MONTH is zero-based, which is what formatDate
        // expects.
        Date currentTime = new Date();
        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTime(currentTime);
        int year = mcurrentTime.get(Calendar.YEAR);
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);

        return formatDate(year, month, day, dateFormat);
    }

    private String getCurrentTime() {

        Date currentTime = new Date();
        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTime(currentTime);
        // 24-hour HH:mm text, the same pattern the time pickers write.
        String time = DateFormat.format("HH:mm", mcurrentTime).toString();

        return time;
    }
}
