package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels 23 of its fields. category and iconUrl are not in the array, so a parcelled copy has
 * them null.
 */
public class TransactionItem implements Parcelable {

    public Long id;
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

    /**
     * id and reference go through Long.parseLong, so both must be set before parcelling, or
     * writeToParcel fails first on toString.
     */
    public TransactionItem(Parcel in) {
        String[] data = new String[23];
        in.readStringArray(data);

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
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the read indexes. category is skipped, so provider sits at 13 and title
        // at 14.
        dest.writeStringArray(new String[]{
                this.id.toString(), this.reference.toString(), this.sourceAccount, this.destinationAccount, this.currency, this.date, this.time, this.description, this.transactionType, this.amount, this.fee, this.status, this.method, this.provider, this.title, this.subtitle, this.bankName, this.branchCode, this.note, this.memo, this.flag, this.label, this.extra
        });
    }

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


    /**
     * Two items are equal when sourceAccount, currency, destinationAccount and id all match. Two
     * nulls count as a match, and all other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (TransactionItem.class != obj.getClass())
            return false;
        TransactionItem other = (TransactionItem) obj;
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

    /**
     * Uses the same four fields as equals, so equal items hash alike. With all four null the
     * result is 31^4 = 923521.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sourceAccount == null) ? 0 : sourceAccount.hashCode());
        result = prime * result + ((currency == null) ? 0 : currency.hashCode());
        result = prime * result + ((destinationAccount == null) ? 0 : destinationAccount.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;

    }
}
