/*
 * Carries one portfolio account between screens as a Parcel of thirteen values: portfolioId as a
 * long and the rest as strings.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One account of the customer's portfolio, as the server lists it: portfolioType (T, G, TB, GB, D,
 * L, ...), portfolioId, field1 (product name), field2 (account number), field3, field4, field5,
 * isoCurrency and jointStatus.
 */
public class Portfolio implements Parcelable {

    public String portfolioType;
    /**
     * A primitive long, so it is 0 rather than null until set, and it is written to the parcel
     * with writeLong.
     */
    public long portfolioId;
    public String field1;
    public String field2;
    public String field3;
    public String field4;
    public String field5;
    public String isoCurrency;
    public String currency;
    public String jointStatus;
    public String accountNumber;
    public String welcomeMessage;
    public String productCode;

    public Portfolio() {
    }

    /**
     * Must read exactly the sequence that writeToParcel writes. A field added to one side but not
     * the other, or moved, shifts every later value.
     */
    protected Portfolio(Parcel in) {
        portfolioType = in.readString();
        portfolioId = in.readLong();
        field1 = in.readString();
        field2 = in.readString();
        field3 = in.readString();
        field4 = in.readString();
        field5 = in.readString();
        isoCurrency = in.readString();
        currency = in.readString();
        jointStatus = in.readString();
        accountNumber = in.readString();
        welcomeMessage = in.readString();
        productCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor: portfolioType,
        // portfolioId, field1 to field5, isoCurrency, currency, jointStatus, accountNumber,
        // welcomeMessage, productCode.
        dest.writeString(portfolioType);
        dest.writeLong(portfolioId);
        dest.writeString(field1);
        dest.writeString(field2);
        dest.writeString(field3);
        dest.writeString(field4);
        dest.writeString(field5);
        dest.writeString(isoCurrency);
        dest.writeString(currency);
        dest.writeString(jointStatus);
        dest.writeString(accountNumber);
        dest.writeString(welcomeMessage);
        dest.writeString(productCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name when it rebuilds Portfolio objects from a
     * Parcel.
     */
    public static final Creator<Portfolio> CREATOR = new Creator<Portfolio>() {
        @Override
        public Portfolio createFromParcel(Parcel in) {
            return new Portfolio(in);
        }

        @Override
        public Portfolio[] newArray(int size) {
            return new Portfolio[size];
        }
    };
}
