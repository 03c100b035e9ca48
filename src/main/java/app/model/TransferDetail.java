package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Parcels as nine strings, in the same order as the fields are declared.
 */
public class TransferDetail implements Parcelable {

    public String reference;
    public String sourceAccount;
    public String destinationAccount;
    public String bankCode;
    public String bankName;
    public String purpose;
    public BigDecimal amount;
    public String date;
    public String status;
    /** Cash deposit status fields (transfer/statusCashDepositPost); not carried in the parcel. */
    public String name;
    public String createdOn;
    public String cif;
    public String accountNumber;
    public String phoneNumber;
    public String description;
    public String branchName;

    public TransferDetail() {

    }

    public TransferDetail(Parcel in) {
        String[] data = new String[9];
        in.readStringArray(data);

        this.reference = data[0];
        this.sourceAccount = data[1];
        this.destinationAccount = data[2];
        this.bankCode = data[3];
        this.bankName = data[4];
        this.purpose = data[5];
        // The only field parsed on read. The slot holds a valid decimal, or null
        // when no amount was set.
        this.amount = data[6] == null ? null : new BigDecimal(data[6]);
        this.date = data[7];
        this.status = data[8];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null amount is written as a null string, which the read above restores as null.
        dest.writeStringArray(new String[] {
                this.reference, this.sourceAccount, this.destinationAccount, this.bankCode, this.bankName, this.purpose, this.amount == null ? null : this.amount.toString(), this.date, this.status
        });
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TransferDetail createFromParcel(Parcel in) {
            return new TransferDetail(in);
        }

        public TransferDetail[] newArray(int size) {
            return new TransferDetail[size];
        }
    };
}
