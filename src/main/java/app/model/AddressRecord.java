/*
 * Plain holder for a code, name and description, read and written through its public fields.
 */
package app.model;

public class AddressRecord {

    public String code;
    public String name;
    public String description;

    public AddressRecord() {

    }
}
