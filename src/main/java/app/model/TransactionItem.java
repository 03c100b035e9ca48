/*
 * Transaction row model, filled either field by field or from a parcel of 35 string slots. The
 * overview fragment sets only transactionType, subtitle, description and title from JSON. equals
 * and hashCode depend only on sourceAccount, currency, destinationAccount and id, so items that
 * differ only in amount or title count as equal. writeToParcel calls toString on id and reference,
 * so both must be set before an item is parcelled.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels 35 of its fields. category, iconUrl and actualId are not in the array, so a parcelled copy has
 * them null.
 */
public class TransactionItem implements Parcelable {

    /**
     * Boxed, so it may be null. equals and hashCode treat two null ids as matching.
     */
    public Long id;
    /**
     * Read back from slot 1 with Long.parseLong, so the parcelled text must be a decimal number.
     */
    public Long reference;
    public String sourceAccount;
    public String destinationAccount;
    public String currency;
    public String date;
    public String time;
    public String description;
    public String transactionType;
    public String amount;
    public String fee;
    public String status;
    public String method;
    public String category;
    public String provider;
    public String title;
    public String subtitle;
    public String bankName;
    public String branchCode;
    public String note;
    public String memo;
    public String flag;
    public String label;
    public String extra;
    public String iconUrl;
    public String customerReference;
    public String receiverName;
    public String destinationNote;
    public String bankId;
    public String billerName;
    public String customerType;
    public String cityName;
    public String cityId;
    public String officeName;
    public String officeId;
    public String penduduk;
    public String wni;
    public String actualId;

    public String getAmount() {
        return amount;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getFee() {
        return fee;
    }

    public TransactionItem() {

    }

    public TransactionItem(Parcel in) {
        // There are 35 slots, matching writeToParcel. Slot 13 holds provider because category is
        // not parcelled.
        String[] data = new String[35];
        in.readStringArray(data);

        // parseLong throws NumberFormatException on non-numeric text, so a bad slot 0 fails the
        // whole read.
        this.id = Long.parseLong(data[0]);
        this.reference = Long.parseLong(data[1]);
        this.sourceAccount = data[2];
        this.destinationAccount = data[3];
        this.currency = data[4];
        this.date = data[5];
        this.time = data[6];
        this.description = data[7];
        this.transactionType = data[8];
        this.amount = data[9];
        this.fee = data[10];
        this.status = data[11];
        this.method = data[12];
        // The numbering skips category here, even though category sits between method and provider
        // in the field list.
        this.provider = data[13];
        this.title = data[14];
        this.subtitle = data[15];
        this.bankName = data[16];
        this.branchCode = data[17];
        this.note = data[18];
        this.memo = data[19];
        this.flag = data[20];
        this.label = data[21];
        this.extra = data[22];
        this.customerReference = data[23];
        this.receiverName = data[24];
        this.destinationNote = data[25];
        this.bankId = data[26];
        this.billerName = data[27];
        this.customerType = data[28];
        this.cityName = data[29];
        this.cityId = data[30];
        this.officeName = data[31];
        this.officeId = data[32];
        this.penduduk = data[33];
        this.wni = data[34];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first line fills slots 0 to 22 and the second fills slots 23 to 34, and the
        // constructor reads them at the same indices.
        dest.writeStringArray(new String[]{
                this.id.toString(), this.reference.toString(), this.sourceAccount, this.destinationAccount, this.currency, this.date, this.time, this.description, this.transactionType, this.amount, this.fee, this.status, this.method, this.provider, this.title, this.subtitle, this.bankName, this.branchCode, this.note, this.memo, this.flag, this.label, this.extra,
                this.customerReference, this.receiverName, this.destinationNote, this.bankId, this.billerName, this.customerType, this.cityName, this.cityId, this.officeName, this.officeId, this.penduduk, this.wni
        });
    }

    /**
     * Android uses this static field to rebuild items and item arrays from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TransactionItem createFromParcel(Parcel in) {
            return new TransactionItem(in);
        }

        public TransactionItem[] newArray(int size) {
            return new TransactionItem[size];
        }
    };

    public String getCategory() {
        return this.category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Takes a primitive and boxes it into the Long field, so an id set this way is never null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The SKN biller code is the branch office id (the SKN transfer screens send the same value as
     * billerCode and officeId).
     */
    public String getBillerCode() {
        return officeId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getOfficeName() {
        return officeName;
    }


    @Override
    public boolean equals(Object obj) {
        // Checks identity first, then rejects null and any other runtime class, then compares the
        // four key fields with null-safe checks.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes instead of using instanceof means a subclass instance never
        // equals a TransactionItem, which keeps equals symmetric.
        if (TransactionItem.class != obj.getClass())
            return false;
        TransactionItem other = (TransactionItem) obj;
        // Each block treats two nulls as equal, and a null on only one side as unequal.
        if (sourceAccount == null) {
            if (other.sourceAccount != null)
                return false;
        } else if (!sourceAccount.equals(other.sourceAccount))
            return false;
        if (currency == null) {
            if (other.currency != null)
                return false;
        } else if (!currency.equals(other.currency))
            return false;
        if (destinationAccount == null) {
            if (other.destinationAccount != null)
                return false;
        } else if (!destinationAccount.equals(other.destinationAccount))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, in the same order, with the multiplier 31, so
        // equal items hash alike. With all four fields null, the result is 1, then 31, 961, 29791
        // and finally 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sourceAccount == null) ? 0 : sourceAccount.hashCode());
        result = prime * result + ((currency == null) ? 0 : currency.hashCode());
        result = prime * result + ((destinationAccount == null) ? 0 : destinationAccount.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;

    }
}
