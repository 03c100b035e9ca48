package app.model;

/**
 * One loan purpose of loan/getJenisKebutuhanPinjaman.
 */
public class ProductItem {

    public String productCode;
    public String productName;
    public String productType;
    public String description;

    public ProductItem() {
    }
}
