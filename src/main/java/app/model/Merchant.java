/*
 * Plain holder for a merchant's id, description and type strings.
 */
package app.model;

/**
 * One merchant of loan/getMerchantLoanListPost.
 */
public class Merchant {

    public String id;
    public String description;
    public String merchantType;

    public Merchant() {
    }
}
