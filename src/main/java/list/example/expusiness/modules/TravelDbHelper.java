/*
 * Keeps receipts, trips and currency rates in one SQLite database, "TravelData" version 1, whose
 * three tables onCreate makes. Most public methods open the writable database, run one statement
 * or query, and close it again. getReceipts and getTrips map rows to ListItemRecord and
 * ItemDetails by column position, so they rely on the column order in onCreate. Receipt and trip
 * writes call notifyBackup once they succeed. updateCurrencyRates fills the currency table from
 * resource arrays when it is empty. Otherwise it starts refreshRates on a background thread once
 * the stored date is more than four days old.
 */
package list.example.expusiness.modules;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import list.example.s8919sj.expusiness.R;
import list.example.s8919sj.expusiness.model.ItemDetails;
import list.example.s8919sj.expusiness.model.ListItemRecord;

public class TravelDbHelper extends SQLiteOpenHelper {

    /**
     * Used for resources, preferences and the backup manager, and to build the second helper that
     * refreshRates opens on its thread.
     */
    private final Context context;

    public TravelDbHelper(Context context) {
        // Raising the version number makes onUpgrade run, which drops and recreates all three
        // tables.
        super(context, "TravelData", null, 1);
        this.context = context;
    }

    /**
     * count(*) returns one row even for an empty table, so moveToFirst is sure to land on a row.
     * Only a count of zero counts as empty.
     */
    private boolean isTableEmpty(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT count(*) FROM " + tableName;

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();

        return count <= 0;
    }

    /**
     * Writes one currency row per entry of the name array, with the rate stored as text.
     */
    private void insertDefaultCurrencies() {
        SQLiteDatabase db = getWritableDatabase();

        String[] currencies_shortcuts = context.getResources().getStringArray(R.array.currencies_sc);
        String[] currencies_names = context.getResources().getStringArray(R.array.currencies_names);
        String[] currencies_rates = context.getResources().getStringArray(R.array.currencies_rates);

        // The three resource arrays are read in parallel by index, so the shortcut and rate arrays
        // need at least as many entries as the name array.
        for(int i = 0; i < currencies_names.length; i++)
        {
            ContentValues values = new ContentValues();
            values.put("currency_shortcut", currencies_shortcuts[i]);
            values.put("name", currencies_names[i]);
            values.put("one_euro", currencies_rates[i]);
            // Every seeded row gets the same resource date. Once getCurrencyUpdateDate removes its
            // underscores, it has to parse as yyyyMMdd in daysSince.
            values.put("up_date", context.getResources().getString(R.string.date_rates));
            try {
                db.insertOrThrow("currency", null, values);
            } catch (SQLiteConstraintException e) {
                // A constraint violation ends the loop and keeps the rows that were already
                // inserted.
                return;
            }
        }
        db.close();
    }

    /**
     * Asks Android's backup service to schedule a backup of the app's data.
     */
    private void notifyBackup() {
        BackupManager backupManager = new BackupManager(context);
        backupManager.dataChanged();
    }

    /**
     * Counts whole days from the parsed date to now. For example, a date parsed as midnight five
     * and a half days ago gives 5, because the long division truncates.
     */
    private long daysSince(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date_currency;
        long schonMillisekunden_alt = 0;
        try {
            date_currency = sdf.parse(date);
            schonMillisekunden_alt = date_currency.getTime();
            return (new Date().getTime() - schonMillisekunden_alt) / DateUtils.DAY_IN_MILLIS;
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Reached when parsing fails, including when date is null, so an unreadable or missing
        // date reads as 0 days and no refresh is triggered.
        return 0;
    }

    /**
     * Reads the daily euro reference rates off the main thread (the setting "pref_key_rates_url"
     * may point elsewhere) and stores each one for a currency of the table, with the file's date.
     * Any failure leaves the table as it was.
     */
    private void refreshRates() {
        final String address = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_key_rates_url", context.getString(R.string.rates_url));
        // Runs on its own thread because Android forbids network access on the main thread.
        new Thread("refreshRates") {
            public void run() {
                try (InputStream in = new URL(address).openStream()) {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, null);
                    String day = null;
                    Map<String, String> rates = new HashMap<>();
                    // Treats all Cube start tags alike, however deeply they are nested. A time
                    // attribute sets day, with the last one winning, and each rate attribute is
                    // paired with the currency attribute of the same tag.
                    while (parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Cube")) {
                            if (parser.getAttributeValue(null, "time") != null) {
                                // A dash-separated date such as yyyy-MM-dd is stored as
                                // yyyy_MM_dd. getCurrencyUpdateDate strips the underscores again
                                // to get yyyyMMdd.
                                day = parser.getAttributeValue(null, "time").replace("-", "_");
                            }
                            String rate = parser.getAttributeValue(null, "rate");
                            if (rate != null) {
                                // A rate that is no number makes the whole file fail.
                                rates.put(parser.getAttributeValue(null, "currency"), String.valueOf(Double.parseDouble(rate)));
                            }
                        }
                    }
                    if (day == null || rates.isEmpty()) {
                        throw new IOException("No rates in " + address);
                    }
                    // The rates are per euro, so EUR keeps 1 and takes the file's date, the date
                    // that stands for the whole table.
                    rates.put("EUR", "1");
                    // Opens a separate helper and connection on this worker thread.
                    SQLiteDatabase db = new TravelDbHelper(context).getWritableDatabase();
                    db.beginTransaction();
                    for (Map.Entry<String, String> rate : rates.entrySet()) {
                        // An UPDATE only changes rows that already exist. File currencies missing
                        // from the table are ignored, and table currencies missing from the file
                        // keep their old rate and date.
                        db.execSQL("UPDATE currency SET one_euro=?, up_date=? WHERE currency_shortcut=?",
                                new Object[]{rate.getValue(), day, rate.getKey()});
                    }
                    // Marking the transaction successful before endTransaction commits all updates
                    // together.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    Log.e("RATES", "Rates not refreshed from " + address, e);
                }
            }
        }.start();
    }

    /**
     * Returns one entry per distinct currency value in belege. A row with a null currency adds a
     * null entry.
     */
    public ArrayList<String> getDistinctCurrencies() {
        String selectQuery = "SELECT DISTINCT currency FROM " + "belege";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<String> entries = new ArrayList<>();

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String compact_entry =  cursor.getString(0);
                entries.add(compact_entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return entries;
    }

    public void updateReceipt(ListItemRecord eintrag) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The bound values follow the SET order. ad1 takes the location, ad2 the trip id, and
        // value the amount as text. The row is picked by the record id.
        db.execSQL("UPDATE " + "belege" + " SET "
                + "subject" + "=?,"
                + "value" + "=?,"
                + "dates" + "=?,"
                + "ad1" + "=?,"
                + "ad2" + "=?,"
                + "currency" + "=?,"
                + "category" + "=? WHERE " + "id" + "=?",
                new Object[]{eintrag.getName(), eintrag.getAmountText(), eintrag.getDate(), eintrag.getLocation(),
                        eintrag.getTripId(), eintrag.getCurrency(), eintrag.getCategory(), eintrag.getRecordId()});
        db.close();
        notifyBackup();
    }

    /**
     * Only the path column changes; every other receipt column keeps its value.
     */
    public void updateReceiptPath(ListItemRecord eintrag) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("UPDATE " + "belege" + " SET "
                + "path" + "=? WHERE " + "id" + "=?",
                new Object[]{eintrag.getPath(), eintrag.getRecordId()});
        db.close();
        notifyBackup();
    }

    public void updateTrip(ItemDetails eintrag) {
        Log.i("DATABASE UPDATE TRIP: ", eintrag.getCause());
        SQLiteDatabase db = this.getWritableDatabase();

        // ad0 receives the short cost center, and getTrips reads ad0 back through setCostCenter.
        // The row is picked by getCode.
        db.execSQL("UPDATE " + "trip" + " SET "
                + "dest" + "=?,"
                + "cause" + "=?,"
                + "loc_start" + "=?,"
                + "loc_end" + "=?,"
                + "date_start" + "=?,"
                + "date_end" + "=?,"
                + "time_start" + "=?,"
                + "time_end" + "=?,"
                + "comment" + "=?,"
                + "ad0"  + "=?,"
                + "base_currency" + "=?,"
                + "trans" + "=?,"
                + "hotel" + "=?,"
                + "meal" + "=?,"
                + "fee"  + "=?,"
                + "other"  + "=?"
                + " WHERE " + "id" + "=?",
                new Object[]{eintrag.getDestination(), eintrag.getCause(), eintrag.getLocationStart(), eintrag.getLocationEnd(),
                        eintrag.getDateStart(), eintrag.getDateEnd(), eintrag.getTimeStart(), eintrag.getTimeEnd(),
                        eintrag.getComment(), eintrag.getShortCostCenter(), eintrag.getBaseCurrency(), eintrag.getTransport(),
                        eintrag.getHotel(), eintrag.getMeal(), eintrag.getFee(), eintrag.getOther(),
                        eintrag.getCode()});

        db.close();
        notifyBackup();
    }

    /**
     * On the first run this only seeds the table and returns, so a refresh can happen only on a
     * later call.
     */
    public void updateCurrencyRates() {
        if (isTableEmpty("currency")) {
            insertDefaultCurrencies();
            return;
        }

        String[] currencies_shortcuts = context.getResources().getStringArray(R.array.currencies_sc);

        // The first resource shortcut's date stands for the whole table. refreshRates writes the
        // same date to every row it updates.
        String lastUpdate = getCurrencyUpdateDate(currencies_shortcuts[0]);

        long tage_seither = daysSince(lastUpdate, "yyyyMMdd");

        Log.i("DATE ", String.valueOf(tage_seither));

        // check if more than X days were over
        if (tage_seither > 4) {
            refreshRates();
        }
    }

    /**
     * Returns true only when the table has at least one row, so an existing empty table also gives
     * false. A missing table makes rawQuery throw SQLiteException, which leads to the table being
     * created.
     */
    public boolean tableExists(String tableName) {
        String query = "SELECT COUNT(*) FROM " + tableName;
        SQLiteDatabase db = this.getWritableDatabase();
        boolean exists = false;
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) > 0) {
                        exists = true;
                    }
                }
                cursor.close();
            }
        } catch (SQLiteException ex) {
            // the table is missing, so create it with the trip layout
            String DATABASE_CREATE = "CREATE TABLE " + tableName +
                    " (id INTEGER PRIMARY KEY, " +
                    "dest varchar(512), " +
                    "cause varchar(1024), " +
                    "loc_start varchar(512), " +
                    "loc_end varchar(512), " +
                    "date_start varchar(45), " +
                    "date_end varchar(45), " +
                    "time_start varchar(45), " +
                    "time_end varchar(45), " +
                    "comment varchar(1024), " +
                    "base_currency varchar(45), " +
                    "trans varchar(45), " +
                    "hotel varchar(45), " +
                    "meal varchar(45), " +
                    "fee varchar(45), " +
                    "other varchar(45), " +
                    "ad0 varchar(45), " +
                    "ad1 varchar(45), " +
                    "ad2 varchar(45))";

            Log.e("SQL:", "Creating table " + tableName + "because it doesn't exist!");
            db.execSQL(DATABASE_CREATE);
        }
        db.close();
        return exists;
    }

    /**
     * The quoted id still matches the integer key, because SQLite applies the column's integer
     * affinity to the text operand.
     */
    public void deleteReceipt(ListItemRecord eintrag) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + "belege" + " WHERE " + "id" + "='" + eintrag.getRecordId() + "'");
        // Closing database connection
        db.close();
        notifyBackup();
    }

    public void deleteReceiptsByAd2(int i) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is compared as a quoted string and removes every receipt whose ad2 equals it.
        // insertReceipt fills ad2 from the record's trip id.
        db.execSQL("DELETE FROM " + "belege" + " WHERE " + "ad2" + "='" + i + "'");

        // Closing database connection
        db.close();
        notifyBackup();
    }

    /**
     * The numbered column positions are the indices that getReceipts passes to cursor.getString.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // database for receipts
        String DATABASE_CREATE = "CREATE TABLE belege (" +
                "id INTEGER PRIMARY KEY, " +			// = 0
                "subject varchar(512), " +	// = 1
                "path varchar(1024), " +		// = 2
                "category varchar(512), " +     // = 3
                "dates varchar(45), " +			// = 4
                "value varchar(45), " +			// = 5
                "currency varchar(45), " +		// = 6
                "ad1 varchar(45), " +		    // = 7
                "ad2 varchar(45))";			    // = 8
        db.execSQL(DATABASE_CREATE);

        // databas for currencies
        DATABASE_CREATE = "CREATE TABLE currency (" +
                "id INTEGER PRIMARY KEY," +
                "currency_shortcut varchar(45), " +
                "name varchar(512), " +
                "one_euro varchar(1024), " +
                "up_date varchar(45), " +
                "ad0 varchar(45), " +
                "ad1 varchar(45), " +
                "ad2 varchar(45))";
        db.execSQL(DATABASE_CREATE);

        // database for trips
        DATABASE_CREATE = "CREATE TABLE trip (" +
                "id INTEGER PRIMARY KEY, " +
                "dest varchar(512), " +
                "cause varchar(1024), " +
                "loc_start varchar(512), " +
                "loc_end varchar(512), " +
                "date_start varchar(45), " +
                "date_end varchar(45), " +
                "time_start varchar(45), " +
                "time_end varchar(45), " +
                "comment varchar(1024), " +
                "base_currency varchar(45), " +
                "trans varchar(45), " +
                "hotel varchar(45), " +
                "meal varchar(45), " +
                "fee varchar(45), " +
                "other varchar(45), " +
                "ad0 varchar(45), " +
                "ad1 varchar(45), " +
                "ad2 varchar(45))";
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored receipt, trip and rate is lost here; onCreate then seeds nothing, and
        // currencies come back only through updateCurrencyRates.
        db.execSQL("DROP TABLE IF EXISTS belege");
        db.execSQL("DROP TABLE IF EXISTS currency");
        db.execSQL("DROP TABLE IF EXISTS trip");
        onCreate(db);
    }

    /**
     * Removes only the trip row. Its receipts stay until deleteReceiptsByAd2 is called with the
     * same id.
     */
    public void deleteTrip(ItemDetails eintrag) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + "trip" + " WHERE " + "id" + "='" + eintrag.getCode() + "'");
        // Closing database connection
        db.close();
        notifyBackup();
    }

    /**
     * Returns the receipts whose ad2 equals i, compared as quoted text.
     */
    public List<ListItemRecord> getReceipts(int i) {
        // Select All Query
        List<ListItemRecord> itemList = new ArrayList<ListItemRecord>();
        String selectQuery = "SELECT * FROM " + "belege" + " WHERE " + "ad2" + "='" + i + "'";
        // Trip 0 also collects receipts whose ad2 was never set.
        if (i == 0) {
            selectQuery = "SELECT * FROM " + "belege" + " WHERE (" + "ad2" + "='" + i + "' OR " + "ad2" + " IS NULL)";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                int index = Integer.parseInt(cursor.getString(0));
                String path = cursor.getString(2);
                String name = cursor.getString(1);
                String category = cursor.getString(3);
                String date = cursor.getString(4);
                // The stored amount text must parse as a double. A null or non-numeric value
                // throws and ends the whole read.
                double amount = Double.parseDouble(cursor.getString(5));
                String currency = cursor.getString(6);

                // path holds the receipt's attached files; name is the receipt title
                ListItemRecord geaendert = new ListItemRecord(index, 0, path, name, date, date, category, amount, currency);

                if (cursor.getString(7) != null)
                    geaendert.setLocation(cursor.getString(7));

                // ad2 holds the trip id as text and is turned back into an int.
                if (cursor.getString(8) != null)
                    geaendert.setTripId(Integer.parseInt(cursor.getString(8)));

                Log.i("DATABASE ADD DISPLAY", geaendert.getName());
                itemList.add(geaendert);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return itemList;
    }

    /**
     * Returns null when no currency row has this shortcut.
     */
    public String getCurrencyName(String shortcut) {
        String selectQuery = "SELECT name FROM " + "currency"
                + " WHERE currency_shortcut" + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(shortcut)});
        String name = null;
        // get only the first match
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return name;
    }

    /**
     * Gives 0.0 when the shortcut is unknown; otherwise it parses the rate text stored by
     * insertDefaultCurrencies or refreshRates.
     */
    public Double getEuroRate(String shortcut) {
        String selectQuery = "SELECT one_euro FROM " + "currency"
                + " WHERE currency_shortcut" + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(shortcut)});

        Double rate = 0.0;

        // get only the first match
        if (cursor.moveToFirst()) {
            rate = Double.parseDouble(cursor.getString(0));
        }
        cursor.close();
        db.close();

        return rate;
    }

    /**
     * Returns null when no row matches. Otherwise the underscores are removed, so yyyy_MM_dd
     * becomes yyyyMMdd, the form updateCurrencyRates parses.
     */
    public String getCurrencyUpdateDate(String shortcut) {
        SQLiteDatabase db;

        String selectQuery = "SELECT up_date FROM " + "currency"
                + " WHERE " + "currency_shortcut" + "=?";

        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(shortcut)});

        String date = null;

        // get only the first match
        if (cursor.moveToFirst()) {
            date = cursor.getString(0);
            date = date.replace("_", "");
        }
        cursor.close();
        db.close();

        return date;
    }

    /**
     * Walks the ids in the order the cursor returns them and counts up from 0. The first id that
     * differs from the counter ends the walk: ids 0, 1, 3 give 2, ids 0, 1, 2 give 3, and an empty
     * table gives 0.
     */
    public int nextId(String tablename) {
        Integer id = 0;

        String selectQuery = "SELECT id FROM " + tablename;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            Integer compareID;
            do {
                compareID = Integer.parseInt(cursor.getString(0));
                if (id.equals(compareID))
                    id++;
                else {
                    cursor.close();
                    return id;
                }
            } while (cursor.moveToNext());
            // After the loop, compareID equals id - 1, so this gives the same value the counter
            // already has.
            id = compareID + 1;
        }
        cursor.close();
        return id;
    }

    // add a reciept to the database
    public void insertReceipt(ListItemRecord eintrag)
    {
        Log.i("DATABASE ADD", eintrag.getName());
        // try-with-resources closes the database even when the insert throws.
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put("id", eintrag.getRecordId());
            values.put("subject", eintrag.getName());
            values.put("path", eintrag.getPath());
            values.put("category", eintrag.getCategory());
            values.put("dates", eintrag.getDate());
            values.put("ad1", eintrag.getLocation());
            values.put("value", eintrag.getAmountText());
            values.put("currency", eintrag.getCurrency());
            // getReceipts and deleteReceiptsByAd2 filter on this trip id.
            values.put("ad2", eintrag.getTripId());

            db.insertOrThrow("belege", null, values);
        } catch (SQLiteConstraintException e) {
            // A duplicate id or another constraint violation leaves the table unchanged and skips
            // the backup notice.
            return;
        }
        notifyBackup();
    }

    public void insertTrip(ItemDetails eintrag)
    {
        Log.i("DATABASE ADD TRIP: ", eintrag.getCause());
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", eintrag.getCode());
            values.put("dest", eintrag.getDestination());
            values.put("cause", eintrag.getCause());
            values.put("loc_start", eintrag.getLocationStart());
            values.put("loc_end", eintrag.getLocationEnd());
            values.put("date_start", eintrag.getDateStart());
            values.put("date_end", eintrag.getDateEnd());
            values.put("time_start", eintrag.getTimeStart());
            values.put("time_end", eintrag.getTimeEnd());
            values.put("comment", eintrag.getComment());
            values.put("ad0", eintrag.getShortCostCenter());

            values.put("base_currency", eintrag.getBaseCurrency());

            values.put("trans", eintrag.getTransport());
            values.put("hotel", eintrag.getHotel());
            values.put("meal", eintrag.getMeal());
            values.put("fee", eintrag.getFee());
            values.put("other", eintrag.getOther());

            db.insertOrThrow("trip", null, values);
        } catch (SQLiteConstraintException e) {
            return;
        } finally {
            if (db != null)
                db.close();				// close database connection
        }
        notifyBackup();
    }

    /**
     * Returns column 1, the destination, of each trip row. The list is empty when tableExists
     * returns false, which includes an empty trip table.
     */
    public ArrayList<String> getTripDestinations() {
        ArrayList<String> trip_destinations = new ArrayList<String>();
        if (tableExists("trip")) {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + "trip";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    String compact_entry =  cursor.getString(1);
                    trip_destinations.add(compact_entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return trip_destinations;
    }

    public List<ItemDetails> getTrips() {

        Log.i("DATABASE LOAD TRIP:", "this");

        List<ItemDetails> travelList = new ArrayList<>();
        String tableName = "trip";

        // A missing trip table is created by tableExists, and the method then returns an empty
        // list.
        if (tableExists(tableName)) {

            // Select All Query
            String selectQuery = "SELECT * FROM " + "trip";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows' details and adding to list
            if (cursor.moveToFirst()) {
                do {
                    ItemDetails trip = new ItemDetails();
                    String costCenter = "";

                    // Column 16 is ad0; a null there becomes an empty cost center.
                    if (cursor.getString(16) != null)
                        costCenter = cursor.getString(16);

                    trip.setCode(Integer.parseInt(cursor.getString(0)));
                    trip.setDestination(cursor.getString(1));
                    trip.setCause(cursor.getString(2));
                    trip.setLocationStart(cursor.getString(3));
                    trip.setLocationEnd(cursor.getString(4));
                    trip.setDateStart(cursor.getString(5));
                    trip.setDateEnd(cursor.getString(6));
                    trip.setTimeStart(cursor.getString(7));
                    trip.setTimeEnd(cursor.getString(8));
                    trip.setComment(cursor.getString(9));
                    trip.setCostCenter(costCenter);
                    trip.setBaseCurrency(cursor.getString(10));
                    // Cost fields are stored as text and must parse as doubles; a null in any of
                    // them throws.
                    trip.setTransport(Double.parseDouble(cursor.getString(11)));
                    trip.setHotel(Double.parseDouble(cursor.getString(12)));
                    trip.setMeal(Double.parseDouble(cursor.getString(13)));
                    trip.setFee(Double.parseDouble(cursor.getString(14)));
                    trip.setOther(Double.parseDouble(cursor.getString(15)));

                    travelList.add(trip);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return travelList;
    }
}
