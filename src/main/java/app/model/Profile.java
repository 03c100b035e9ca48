/*
 * Customer profile passed between screens as a Parcelable, with getters and setters over public
 * fields. writeToParcel puts eleven strings and the active flag, written as text, into one
 * twelve-slot array. The Parcel constructor reads the slots back by the same positions and turns
 * slot 11 into a boolean.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile implements Parcelable {

    public String customerName;
    public String accountNumber;
    public String email;
    public String phone;
    public String address;
    public String city;
    public String province;
    public String postalCode;
    public String birthDate;
    public String idNumber;
    public String gender;
    public boolean active;

    public Profile() {

    }

    public Profile(Parcel in) {
        // There are twelve slots: customerName at 0, fields in declared order through gender at
        // 10, then active at 11.
        String[] data = new String[12];
        in.readStringArray(data);

        this.customerName = data[0];
        this.accountNumber = data[1];
        this.email = data[2];
        this.phone = data[3];
        this.address = data[4];
        this.city = data[5];
        this.province = data[6];
        this.postalCode = data[7];
        this.birthDate = data[8];
        this.idNumber = data[9];
        this.gender = data[10];
        // parseBoolean gives true only for "true" in any letter case, so a null slot or any other
        // text reads as inactive.
        this.active = Boolean.parseBoolean(data[11]);

    }

    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Several fields, such as idNumber, province, postalCode and email, have only a setter and are
     * read through the public field.
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setActive(boolean act) {
        this.active = act;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setAccountNumber(String no) {
        this.accountNumber = no;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCustomerName(String name) {
        this.customerName = name;
    }

    public void setProvince(String prov) {
        this.province = prov;
    }

    public void setPostalCode(String postal) {
        this.postalCode = postal;
    }

    public void setPhone(String phone){

        this.phone=phone;
    }

    public void setAddress(String address){

        this.address=address;
    }

    public void setCity(String city){

        this.city=city;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String.valueOf(active) writes "true" or "false", which parseBoolean in the constructor
        // restores exactly.
        dest.writeStringArray(new String[]{
                this.customerName, this.accountNumber, this.email, this.phone, this.address, this.city, this.province, this.postalCode, this.birthDate, this.idNumber, this.gender, String.valueOf(this.active)
        });
    }

    /**
     * Android looks up this static CREATOR field to rebuild Profile objects from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Profile createFromParcel(Parcel dest) {
            return new Profile(dest);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

}
