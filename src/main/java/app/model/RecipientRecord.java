/*
 * Parcelable recipient with an id and name, address, phone and email strings, flattened to a
 * five-string array and read back by position.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecipientRecord implements Parcelable {

    /**
     * A primitive, so it starts at 0 and cannot be null. setId unboxes its Long argument, so
     * passing null throws NullPointerException.
     */
    public long id;
    public String name;
    public String address;
    public String phone;
    public String email;

    public RecipientRecord() {

    }

    public RecipientRecord(Parcel in) {
        String[] data = new String[5];

        in.readStringArray(data);
        // String.valueOf on the primitive id always writes decimal text, which parseLong reads
        // back unchanged.
        this.id = Long.parseLong(data[0]);
        this.name = data[1];
        this.address = data[2];
        this.phone = data[3];
        this.email = data[4];
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {
                String.valueOf(this.id), this.name, this.address, this.phone, this.email
        });
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RecipientRecord createFromParcel(Parcel in) {
            return new RecipientRecord(in);
        }

        public RecipientRecord[] newArray(int size) {
            return new RecipientRecord[size];
        }
    };
}
