/*
 * Holds one business trip and lets it pass between Android components as a Parcelable. A new
 * object starts with "-" in every text field, 0 in each amount and -1 as its code, and setters
 * then fill it. writeToParcel and the private Parcel constructor must handle the same fields in
 * the same order. The selected flag is not part of the parcel, so a copy rebuilt by CREATOR always
 * starts unselected. getTotal and getShortCostCenter derive display values from the stored fields.
 */
package list.example.s8919sj.expusiness.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A business trip: destination, cause, places, dates and times of start and end, comment, cost
 * center, base currency and five cost amounts.
 */
public class ItemDetails implements Parcelable {

    /**
     * Stays -1 from the default constructor until setCode gives it a value.
     */
    private int code;
    private String destination, cause, locationStart, locationEnd, dateStart, dateEnd, timeStart, timeEnd, comment, costCenter, baseCurrency;
    /**
     * The amounts are doubles, so sums can carry rounding error: 0.1 plus 0.2 gives
     * 0.30000000000000004.
     */
    private double transport, hotel, meal, fee, other;
    /**
     * Not written to the parcel, so it is false on any object rebuilt from one.
     */
    private boolean selected;

    // Empty Constructor
    public ItemDetails() {
        // Text fields start as "-" rather than null, so getShortCostCenter and toString work on a
        // fresh object.
        this.code = -1;
        this.destination = "-";
        this.cause = "-";
        this.locationStart = "-";
        this.locationEnd = "-";
        this.dateStart = "-";
        this.dateEnd = "-";
        this.timeStart = "-";
        this.timeEnd = "-";
        this.comment = "-";
        this.costCenter = "-";
        this.baseCurrency = "-";
        // With all five amounts at 0, a new object's getTotal is 0.
        this.transport = 0;
        this.hotel = 0;
        this.meal = 0;
        this.fee = 0;
        this.other = 0;
        this.selected = false;
    }

    // Read from Parcel
    private ItemDetails(Parcel in) {
        // The read order must match writeToParcel: code, eleven strings (destination through
        // baseCurrency), then transport, hotel, meal, fee, other.
        this.code = in.readInt();
        // readString returns null where null was written, so a null passed to a setter survives a
        // round trip.
        this.destination = in.readString();
        this.cause = in.readString();
        this.locationStart = in.readString();
        this.locationEnd = in.readString();
        this.dateStart = in.readString();
        this.dateEnd = in.readString();
        this.timeStart = in.readString();
        this.timeEnd = in.readString();
        this.comment = in.readString();
        this.costCenter = in.readString();
        this.baseCurrency = in.readString();
        this.transport = in.readDouble();
        this.hotel = in.readDouble();
        this.meal = in.readDouble();
        this.fee = in.readDouble();
        this.other = in.readDouble();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Amounts are stored as given, with no range check, so a negative value lowers getTotal.
     */
    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setHotel(double hotel) {
        this.hotel = hotel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLocationEnd(String locationEnd) {
        this.locationEnd = locationEnd;
    }

    public void setLocationStart(String locationStart) {
        this.locationStart = locationStart;
    }

    public void setMeal(double meal) {
        this.meal = meal;
    }

    public void setOther(double other) {
        this.other = other;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public void setTransport(double transport) {
        this.transport = transport;
    }

    public String getCause() {
        return cause;
    }

    public String getComment() {
        return comment;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public String getShortCostCenter() {
        // Cost centers longer than 45 characters are cut to their first 40. Those of 41 to 45
        // characters come back whole: 50 characters give 40, and 44 give 44. A null cost center
        // throws here.
        if (costCenter.length() > 45) {
            return costCenter.substring(0, 40);
        }
        return costCenter;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDestination() {
        return destination;
    }

    public double getFee() {
        return fee;
    }

    public double getHotel() {
        return hotel;
    }

    public int getCode() {
        return code;
    }

    public String getLocationEnd() {
        return locationEnd;
    }

    public String getLocationStart() {
        return locationStart;
    }

    public double getMeal() {
        return meal;
    }

    public double getOther() {
        return other;
    }

    @Override
    public String toString() {
        // Shows the destination, which is "-" until it is set.
        return destination;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    /**
     * Adds all five amounts. Fee 80, hotel 5, meal 20, other 15 and transport 10 give 130. The
     * selected flag does not change the total.
     */
    public double getTotal() { return (fee + hotel + meal + other + transport); }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A field added here must be added at the same spot in the Parcel constructor, or every
        // later value lands in the wrong field.
        parcel.writeInt(code);
        parcel.writeString(destination);
        parcel.writeString(cause);
        parcel.writeString(locationStart);
        parcel.writeString(locationEnd);
        parcel.writeString(dateStart);
        parcel.writeString(dateEnd);
        parcel.writeString(timeStart);
        parcel.writeString(timeEnd);
        parcel.writeString(comment);
        parcel.writeString(costCenter);
        parcel.writeString(baseCurrency);
        parcel.writeDouble(transport);
        parcel.writeDouble(hotel);
        parcel.writeDouble(meal);
        parcel.writeDouble(fee);
        parcel.writeDouble(other);
    }

    public double getTransport() {
        return transport;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    //Universal Creator
    public static final Parcelable.Creator<ItemDetails> CREATOR =
            new Parcelable.Creator<ItemDetails>() {
                @Override
                public ItemDetails createFromParcel(Parcel parcel) {
                    // Reads the fields back through the private constructor, so the parcel must
                    // have been written by this class's writeToParcel.
                    return new ItemDetails(parcel);
                }

                @Override
                public ItemDetails[] newArray(int i) {
                    // Returns an array of nulls of the requested size, as the Parcelable contract
                    // expects.
                    return new ItemDetails[i];
                }
            };
}
