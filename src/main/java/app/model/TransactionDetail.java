/*
 * Full transaction record passed between screens as a Parcelable of 36 strings. Most numeric, flag
 * and date fields start with non-null defaults, and the no-argument constructor sets createdDate,
 * so a new object can be written without filling them. writeToParcel turns Longs, Booleans and
 * BigDecimals into text and the two dates into "dd MM yyyy HH:mm:ss" text through DateUtils. The
 * Parcel constructor reverses each conversion at the same slot positions.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppConstants;
import app.util.DateUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TransactionDetail implements Parcelable {

    public Long id = 0L;
    public String code;
    public String channel;
    public String type;
    public String reference;
    public String currency;
    public String accountName;
    public Long sequence = AppConstants.defaultLimit;
    public String branch;
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal fee = BigDecimal.ZERO;
    public String remark;
    public String bankName;
    public Date createdDate;
    /**
     * Field initializers run for both constructors, but only the no-argument one sets createdDate.
     * A parcel-built object gets its dates from slots 13 and 14.
     */
    public Date updatedDate = Calendar.getInstance().getTime();
    public String location;
    public String branchName;
    public String memo;
    public String referenceNo;
    public Boolean active = false;
    public Long ownerId = 0L;
    public Boolean verified = true;
    public Long categoryId = 0L;
    public String channelCode;
    public BigDecimal totalAmount = BigDecimal.ZERO;
    public String recipientName;
    public String recipientBank;
    public String recipientAccount;
    public String senderName;
    public String senderAccount;
    public String purposeCode;
    public String statusText;
    public String errorCode;
    public String description;
    public String transferType;
    public String note;

    public TransactionDetail() {
        this.createdDate = Calendar.getInstance().getTime();
    }

    public TransactionDetail(Parcel in) {
        // There are 36 slots, in the same order as the writeToParcel array. A new field means
        // changing both lists and this size.
        String[] data = new String[36];
        in.readStringArray(data);

        this.id = Long.parseLong(data[0]);
        this.code = data[1];
        this.channel = data[2];
        this.type = data[3];
        this.reference = data[4];
        this.currency = data[5];
        this.accountName = data[6];
        this.sequence = Long.parseLong(data[7]);
        this.branch = data[8];
        // Building from the decimal text restores both value and scale, so "1500.00" comes back as
        // 1500.00.
        this.amount = new BigDecimal(data[9]);
        this.fee = new BigDecimal(data[10]);
        this.remark = data[11];
        this.bankName = data[12];
        // If slot 13 fails to parse, createdDate stays null and the slot 14 parse is skipped, so
        // updatedDate keeps its construction-time value.
        try {
            this.createdDate = DateUtils.getFormatter("dd MM yyyy HH:mm:ss").parse(data[13]);
            this.updatedDate = DateUtils.getFormatter("dd MM yyyy HH:mm:ss").parse(data[14]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.location = data[15];
        this.branchName = data[16];
        this.memo = data[17];
        this.referenceNo = data[18];
        // Boolean.valueOf yields true only for "true" in any letter case, and false for anything
        // else.
        this.active = Boolean.valueOf(data[19]);
        this.ownerId = Long.parseLong(data[20]);
        this.verified = Boolean.valueOf(data[21]);
        this.categoryId = Long.parseLong(data[22]);
        this.channelCode = data[23];
        this.totalAmount = new BigDecimal(data[24]);
        this.recipientName = data[25];
        this.recipientBank = data[26];
        this.recipientAccount = data[27];
        this.senderName = data[28];
        this.senderAccount = data[29];
        this.purposeCode = data[30];
        this.statusText = data[31];
        this.errorCode = data[32];
        this.description = data[33];
        this.transferType = data[34];
        this.note = data[35];
    }

    public String getDescription() {
        return this.description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getAccountName() {
        return accountName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The date pattern stops at seconds, so milliseconds are lost in a round trip:
        // 10:15:30.250 comes back as 10:15:30.000.
        dest.writeStringArray(new String[]{
                this.id.toString(), this.code, this.channel, this.type, this.reference, this.currency, this.accountName, this.sequence.toString(), this.branch, this.amount.toString(), this.fee.toString(), this.remark, this.bankName, DateUtils.getFormatter("dd MM yyyy HH:mm:ss").format(this.createdDate), DateUtils.getFormatter("dd MM yyyy HH:mm:ss").format(this.updatedDate), this.location, this.branchName, this.memo, this.referenceNo, this.active.toString(), this.ownerId.toString(), this.verified.toString(), this.categoryId.toString(), this.channelCode, this.totalAmount.toString(), this.recipientName, this.recipientBank, this.recipientAccount, this.senderName, this.senderAccount, this.purposeCode, this.statusText, this.errorCode, this.description, this.transferType, this.note
        });
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TransactionDetail createFromParcel(Parcel in) {
            return new TransactionDetail(in);
        }

        public TransactionDetail[] newArray(int size) {
            return new TransactionDetail[size];
        }
    };


}
