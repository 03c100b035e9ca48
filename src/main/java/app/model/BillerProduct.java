/*
 * Carries a biller product across screens by writing its three strings to a Parcel and reading
 * them back through CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One biller product from payment/getProductListPost. Parcelable, since the chosen product is
 * passed on to the next screen as an extra.
 */
public class BillerProduct implements Parcelable {

    public String billerCode;
    public String productCode;
    public String productName;

    public BillerProduct() {

    }

    /**
     * Reads billerCode, productCode and productName in the same order writeToParcel writes them.
     * Changing one order without the other mixes up the fields.
     */
    private BillerProduct(Parcel in) {
        this.billerCode = in.readString();
        this.productCode = in.readString();
        this.productName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billerCode);
        dest.writeString(productCode);
        dest.writeString(productName);
    }

    public static final Parcelable.Creator<BillerProduct> CREATOR = new Parcelable.Creator<BillerProduct>() {
        public BillerProduct createFromParcel(Parcel in) {
            return new BillerProduct(in);
        }

        public BillerProduct[] newArray(int size) {
            return new BillerProduct[size];
        }
    };
}
