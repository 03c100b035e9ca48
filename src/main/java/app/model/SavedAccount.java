/*
 * Parcelable saved account with an id, name, favorite flag, number, alias and bank, sent as six
 * strings. favorite starts as false rather than null. id has no default, and writeToParcel calls
 * toString on it, so it must be set before the account is written.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedAccount implements Parcelable {

    public Long id;
    public String name;
    public Boolean favorite = false;
    public String number;
    public String alias;
    public String bank;

    public SavedAccount() {

    }

    public SavedAccount(Parcel in) {
        String[] data = new String[6];
        in.readStringArray(data);
        this.id = Long.parseLong(data[0]);
        this.name = data[1];
        // Boolean.valueOf maps "true" in any letter case to true, and anything else, null
        // included, to false.
        this.favorite = Boolean.valueOf(data[2]);
        this.number = data[3];
        this.alias = data[4];
        this.bank = data[5];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {
                this.id.toString(), this.name, this.favorite.toString(), this.number, this.alias, this.bank
        });
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SavedAccount createFromParcel(Parcel in) {
            return new SavedAccount(in);
        }

        public SavedAccount[] newArray(int size) {
            return new SavedAccount[size];
        }
    };
}
