/*
 * Mutable holder filled through its setters; it has no getters, so callers read title and
 * accountNumber directly.
 */
package app.model;

/**
 * One account a BI-FAST proxy can be linked to: the label shown ("title") and its number.
 */
public class BiFastAccount {

    public String title;
    public String accountNumber;

    public BiFastAccount() {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
