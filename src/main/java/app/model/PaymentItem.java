/*
 * Parcelable payment entry whose fields travel as a seven-string array. The slot order differs
 * from the field order: timestamp is slot 2 and token is slot 6. writeToParcel and the private
 * Parcel constructor must keep that same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentItem implements Parcelable {

    public String reference;
    public String name;
    public String token;
    public String status;
    public String channel;
    public String detail;
    public Long timestamp;

    public PaymentItem() {

    }

    /**
     * Private, so a parcelled item can be rebuilt only through CREATOR.
     */
    private PaymentItem(Parcel in) {
        String[] data = new String[7];
        in.readStringArray(data);
        this.reference = data[0];
        this.name = data[1];
        // The timestamp travels as decimal text: a value of 1700 is written as "1700" and read
        // back with Long.valueOf.
        this.timestamp = Long.valueOf(data[2]);
        this.status = data[3];
        this.channel = data[4];
        this.detail = data[5];
        this.token = data[6];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {
                String.valueOf(this.reference), this.name, String.valueOf(this.timestamp), status, channel, detail, token
        });
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PaymentItem createFromParcel(Parcel in) {
            return new PaymentItem(in);
        }

        public PaymentItem[] newArray(int size) {
            return new PaymentItem[size];
        }
    };
}
