/*
 * Plain data holder for one province entry: two numeric ids and a name.
 */
package app.model;

/**
 * One province of loan/getProvinceLoanPost.
 */
public class ProvinceRecord {

    public Long id;
    public String provinceName;
    public Long provinceId;

    public ProvinceRecord() {
    }
}
