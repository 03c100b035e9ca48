/*
 * Plain holder for one deposit. Every field, amount included, is a String, so nothing here parses
 * amounts or dates.
 */
package app.model;

/**
 * One cash deposit of transfer/historyCashDepositPost: referenceNumber, amount, createdOn and the
 * status text, plus period, the yyyyMM month key the history list groups by.
 */
public class DepositItem {

    public String referenceNumber;
    public String amount;
    public String createdOn;
    public String status;
    public String period;

    public DepositItem() {

    }
}
