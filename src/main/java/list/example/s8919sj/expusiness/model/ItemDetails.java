package list.example.s8919sj.expusiness.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Detail block holding address, contact fields and five cost amounts.
 */
public class ItemDetails implements Parcelable {

    private int code;
    private String label, subtitle, reference, street, city, zip, country, phone, email, summary, notes;
    private double tax, fee, meals, lodging, transport;
    private boolean reimbursed;

    // Empty Constructor
    public ItemDetails() {
        // Defaults are code -1, "-" for every text field and 0 for every amount. A fresh instance
        // therefore returns no null text, and getTotal returns 0.
        this.code = -1;
        this.label = "-";
        this.subtitle = "-";
        this.reference = "-";
        this.street = "-";
        this.city = "-";
        this.zip = "-";
        this.country = "-";
        this.phone = "-";
        this.email = "-";
        this.summary = "-";
        this.notes = "-";
        this.tax = 0;
        this.fee = 0;
        this.meals = 0;
        this.lodging = 0;
        this.transport = 0;
        this.reimbursed = false;
    }

    // Read from Parcel
    private ItemDetails(Parcel in) {
        // The read order must match writeToParcel: code, eleven strings (label through notes),
        // then tax, fee, meals, lodging, transport.
        this.code = in.readInt();
        this.label = in.readString();
        this.subtitle = in.readString();
        this.reference = in.readString();
        this.street = in.readString();
        this.city = in.readString();
        this.zip = in.readString();
        this.country = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.summary = in.readString();
        this.notes = in.readString();
        this.tax = in.readDouble();
        this.fee = in.readDouble();
        this.meals = in.readDouble();
        this.lodging = in.readDouble();
        this.transport = in.readDouble();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLodging(double lodging) {
        this.lodging = lodging;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setMeals(double meals) {
        this.meals = meals;
    }

    public void setTransport(double transport) {
        this.transport = transport;
    }

    public void setReimbursed(boolean reimbursed) {
        this.reimbursed = reimbursed;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getEmail() {
        return email;
    }

    public String getSummary() {
        return summary;
    }

    public String getShortSummary() {
        // Summaries longer than 45 characters are cut to their first 40. Summaries of 41 to 45
        // characters come back whole: 50 characters give 40, and 44 give 44. A null summary throws
        // here.
        if (summary.length() > 45) {
            return summary.substring(0, 40);
        }
        return summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNotes() {
        return notes;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    public String getLabel() {
        return label;
    }

    public double getLodging() {
        return lodging;
    }

    public double getFee() {
        return fee;
    }

    public int getCode() {
        return code;
    }

    public String getStreet() {
        return street;
    }

    public String getReference() {
        return reference;
    }

    public double getMeals() {
        return meals;
    }

    public double getTransport() {
        return transport;
    }

    @Override
    public String toString() {
        // Shows the label, which is "-" until it is set.
        return label;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Adds all five amounts, including tax. Lodging 80, fee 5, meals 20, transport 15 and tax 10
     * give 130. The reimbursed flag does not change the total.
     */
    public double getTotal() { return (lodging + fee + meals + transport + tax); }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must stay in step with the order read in the Parcel constructor.
        parcel.writeInt(code);
        parcel.writeString(label);
        parcel.writeString(subtitle);
        parcel.writeString(reference);
        parcel.writeString(street);
        parcel.writeString(city);
        parcel.writeString(zip);
        parcel.writeString(country);
        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeString(summary);
        parcel.writeString(notes);
        parcel.writeDouble(tax);
        parcel.writeDouble(fee);
        parcel.writeDouble(meals);
        parcel.writeDouble(lodging);
        parcel.writeDouble(transport);
    }

    public double getTax() {
        return tax;
    }

    public boolean isReimbursed() {
        return reimbursed;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    //Universal Creator
    public static final Parcelable.Creator<ItemDetails> CREATOR =
            new Parcelable.Creator<ItemDetails>() {
                @Override
                public ItemDetails createFromParcel(Parcel parcel) {
                    return new ItemDetails(parcel);
                }

                @Override
                public ItemDetails[] newArray(int i) {
                    return new ItemDetails[i];
                }
            };
}
