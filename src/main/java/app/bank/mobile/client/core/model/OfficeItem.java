/*
 * Plain holder for one branch office's id and name, both kept as strings.
 */
package app.bank.mobile.client.core.model;

/**
 * One branch office of transfer/getOfficeListPost: "officeId" and "officeName".
 */
public class OfficeItem {

    public String officeId;
    public String officeName;

    public OfficeItem() {

    }
}
