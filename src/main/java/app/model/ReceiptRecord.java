/*
 * Parcelable record of an id, a label, and start and end dates held as Long values. The three
 * Longs are written with toString and parsed back with Long.parseLong, so they must be non-null
 * when the record is written.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiptRecord implements Parcelable {

    public Long id;
    public String label;
    public Long startDate;
    public Long endDate;

    public ReceiptRecord() {

    }

    public ReceiptRecord(Parcel in) {
        // Slot order is id, label, startDate, endDate, as in writeToParcel below.
        String[] data = new String[4];

        in.readStringArray(data);
        this.id = Long.parseLong(data[0]);
        this.label = data[1];
        this.startDate = Long.parseLong(data[2]);
        this.endDate = Long.parseLong(data[3]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {
                this.id.toString(), this.label, this.startDate.toString(), this.endDate.toString()
        });
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ReceiptRecord createFromParcel(Parcel in) {
            return new ReceiptRecord(in);
        }

        public ReceiptRecord[] newArray(int size) {
            return new ReceiptRecord[size];
        }
    };
}
