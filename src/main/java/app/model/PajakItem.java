/*
 * Single-field holder for a regional tax code string.
 */
package app.model;

/**
 * One regional tax type from payment/getPajakDaerahPost; pajakCode is sent as "jenisPajak".
 */
public class PajakItem {

    public String pajakCode;

    public PajakItem() {

    }
}
