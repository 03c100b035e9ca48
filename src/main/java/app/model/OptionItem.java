/*
 * Pairs a code with its display text. Both are set at construction, but the fields are not final
 * and can still be changed.
 */
package app.model;

/**
 * One entry of a code list (education, occupation, income source): "code" is sent, "desc" is shown.
 */
public class OptionItem {

    public String code;
    public String desc;

    public OptionItem(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
