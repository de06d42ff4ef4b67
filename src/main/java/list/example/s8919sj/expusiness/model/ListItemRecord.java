/*
 * Holds one record linked to a trip by tripId: a file path, name, date text, location, category,
 * amount and currency, and it can pass between Android components as a Parcelable. The date is
 * kept as text, and getDay, getMonth and getYear each parse it with the pattern from the pdf_date
 * string resource and return one part as an int, or 0 if it does not parse. findCategoryIndex maps
 * the category back to its position in the spinner_array resource.
 */
package list.example.s8919sj.expusiness.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import list.example.s8919sj.expusiness.R;

public class ListItemRecord implements Parcelable {

    // Attributes
    private int recordId;
    private String path, name, date, location, category, currency;
    private double amount;
    private int tripId;
    /**
     * Tag for the log line in the public constructor.
     */
    private static final String logTag = ListItemRecord.class.getSimpleName();

    // Constructor
    public ListItemRecord(int recordId, int tripId, String path, String name, String date, String location, String category, double amount, String currency) {
        // Runs on each construction through this constructor, but not when CREATOR rebuilds a
        // record from a parcel.
        Log.i(logTag, "in: ListItemRecord() ");
        this.recordId = recordId;
        this.tripId = tripId;
        this.path = path;
        this.name = name;
        this.date = date;
        this.location = location;
        this.category = category;
        this.amount = amount;
        this.currency = currency;
    }

    // Read from Parcel
    private ListItemRecord(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them: id, five strings,
        // amount, currency, tripId. Reordering either side shifts every later value.
        this.recordId = in.readInt();
        this.path = in.readString();
        this.name = in.readString();
        this.date = in.readString();
        this.location = in.readString();
        this.category = in.readString();
        this.amount = in.readDouble();
        this.currency = in.readString();
        // The trip id comes last in the parcel even though the constructor takes it second.
        this.tripId = in.readInt();
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    // Index of the category in R.array.spinner_array, 0 if not found
    public int findCategoryIndex(Context context) {
        // The loop compares with equals, so a match must be exact and case-sensitive. A null or
        // unknown category also gives 0, so a result of 0 cannot tell the first category from a
        // missing one.
        String[] categories = context.getResources().getStringArray(R.array.spinner_array);
        String cat = getCategory();
        for(int i = 0; i < categories.length; i++) {
            if (categories[i].equals(cat)) {
                return i;
            }
        }
        return 0;
    }

    public String getCurrency() {
        return currency;
    }
    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLocation() {
        return location;
    }

    // get Day
    @SuppressLint("SimpleDateFormat")
    public int getDay(Context context) {
        // String cases for pdf date string
        SimpleDateFormat curFormater = new SimpleDateFormat(context.getString(R.string.pdf_date));
        // Parsing with the resource pattern and then formatting with "dd" yields the day of the
        // month: a date on the 7th gives "07", which parses to 7.
        DateFormat dateFormat = new SimpleDateFormat("dd");

        Date dateObj = null;
        int result = 0;
        try {
            // Text that does not fit the pattern throws ParseException, which is caught below, so
            // the method returns 0. The parser is lenient by default, so an out-of-range day such
            // as 32 rolls into the next month instead of failing.
            dateObj = curFormater.parse(date);
            String tempDate = dateFormat.format(dateObj);
            result = Integer.parseInt(tempDate);
        } catch (ParseException e) {
            // The exception is printed, not rethrown, so callers see only the 0.
            e.printStackTrace();
        }
        return result;
    }


    public String getName() {
        return name;
    }

    public int getRecordId() {
        return recordId;
    }

    // get Month
    @SuppressLint("SimpleDateFormat")
    public int getMonth(Context context) {
        // String cases for pdf date string
        SimpleDateFormat curFormater = new SimpleDateFormat(context.getString(R.string.pdf_date));
        // Same parse as getDay, but "MM" gives the month from 1 to 12: "03" becomes 3.
        DateFormat dateFormat = new SimpleDateFormat("MM");

        Date dateObj = null;
        int result = 0;
        try {
            // Unparseable text leaves the result at 0, as in getDay.
            dateObj = curFormater.parse(date);
            String tempDate = dateFormat.format(dateObj);
            result = Integer.parseInt(tempDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getPath() {
        return path;
    }

    public int getTripId() {
        return tripId;
    }

    public double getAmount() {
        return amount;
    }

    public String getAmountText() {
        // String.valueOf on a double shows a decimal part, so an amount of 12 becomes "12.0".
        return String.valueOf(amount);
    }

    // get Year
    @SuppressLint("SimpleDateFormat")
    public int getYear(Context context) {
        SimpleDateFormat curFormater = new SimpleDateFormat(context.getString(R.string.pdf_date));
        // Logs the pattern text on every call.
        Log.i("DATE", context.getString(R.string.pdf_date));
        // The four-digit year text is parsed back into an int.
        DateFormat dateFormat = new SimpleDateFormat("yyyy");

        Date dateObj = null;
        int result = 0;
        try {
            dateObj = curFormater.parse(date);
            String tempDate = dateFormat.format(dateObj);
            result = Integer.parseInt(tempDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(recordId);
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeString(date);
        parcel.writeString(location);
        parcel.writeString(category);
        parcel.writeDouble(amount);
        parcel.writeString(currency);
        parcel.writeInt(tripId);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {

        this.path = path;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    //Universal Creator
    public static final Parcelable.Creator<ListItemRecord> CREATOR =
            new Parcelable.Creator<ListItemRecord>() {

                @Override
                public ListItemRecord createFromParcel(Parcel parcel) {
                    return new ListItemRecord(parcel);
                }

                @Override
                public ListItemRecord[] newArray(int i) {
                    // Returns an array of nulls of the requested size.
                    return new ListItemRecord[i];
                }
            };

}
