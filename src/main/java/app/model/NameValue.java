/*
 * Key and value string pair, set in the constructor and exposed both as public fields and through
 * getters.
 */
package app.model;

public class NameValue {

    public String key;
    public String value;

    public NameValue(String k, String v) {
        this.key = k;
        this.value = v;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
