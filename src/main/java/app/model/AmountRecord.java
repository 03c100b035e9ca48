/*
 * Carries a reference and four decimal amounts between Android components as a Parcelable.
 * writeToParcel flattens the fields into a five-string array. The Parcel constructor, reached
 * through CREATOR, reads that array back in the same order and turns each non-null string into a
 * BigDecimal again.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class AmountRecord implements Parcelable {

    public String reference;
    public BigDecimal amount;
    public BigDecimal fee;
    public BigDecimal limit;
    public BigDecimal balance;

    public AmountRecord() {

    }

    public AmountRecord(Parcel in) {
        // The size must equal the five strings that writeToParcel writes, and the slot order must
        // match too.
        String[] data = new String[5];

        in.readStringArray(data);
        this.reference = data[0];
        // A null slot means the amount was never set, so it stays null. For example, a fee written
        // as null comes back null, not zero.
        if (data[1] != null) {
            this.amount = new BigDecimal(data[1]);
        }
        if (data[2] != null) {
            this.fee = new BigDecimal(data[2]);
        }
        if (data[3] != null) {
            this.limit = new BigDecimal(data[3]);
        }
        if (data[4] != null) {
            this.balance = new BigDecimal(data[4]);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BigDecimal.toString keeps the scale, so 10.50 is written as "10.50" and read back as
        // 10.50.
        dest.writeStringArray(new String[] {
                this.reference,
                this.amount == null ? null : this.amount.toString(),
                this.fee == null ? null : this.fee.toString(),
                this.limit == null ? null : this.limit.toString(),
                this.balance == null ? null : this.balance.toString()
        });
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AmountRecord createFromParcel(Parcel in) {
            return new AmountRecord(in);
        }

        public AmountRecord[] newArray(int size) {
            return new AmountRecord[size];
        }
    };
}
