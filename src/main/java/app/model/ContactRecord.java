/*
 * Parcelable holder for a saved contact's code, name, type, bank code, bank name and account
 * number. All six fields are strings, so writeToParcel writes them as one array. The Parcel
 * constructor copies them back by position, and nulls stay null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactRecord implements Parcelable {

    public String code;
    public String name;
    public String type;
    public String bankCode;
    public String bankName;
    public String accountNumber;

    public ContactRecord() {

    }

    public ContactRecord(Parcel in) {
        // Length and order must match writeToParcel: slot 0 is code, and slots run in field order
        // to accountNumber at slot 5.
        String[] data = new String[6];
        in.readStringArray(data);

        this.code = data[0];
        this.name = data[1];
        this.type = data[2];
        this.bankCode = data[3];
        this.bankName = data[4];
        this.accountNumber = data[5];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {
                this.code, this.name, this.type, this.bankCode, this.bankName, this.accountNumber
        });
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ContactRecord createFromParcel(Parcel in) {
            return new ContactRecord(in);
        }

        public ContactRecord[] newArray(int size) {
            return new ContactRecord[size];
        }
    };
}
