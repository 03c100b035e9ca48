/*
 * Plain holder of product strings such as code, name, category, value and rate, with no parsing of
 * its own.
 */
package app.model;

public class ProductRecord {

    public String code;
    public String name;
    public String category;
    public String value;
    public String productName;
    public String id;
    public String productCode;
    public String rate;

    public ProductRecord() {

    }
}
