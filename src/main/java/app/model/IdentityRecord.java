/*
 * Holds a name plus minimum and maximum amounts, which stay null until set.
 */
package app.model;

public class IdentityRecord {

    public String name;
    public Long minAmount;
    public Long maxAmount;

    public IdentityRecord() {


    }


}
