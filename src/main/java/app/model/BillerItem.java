/*
 * Holds one Samsat type; getCode simply returns type, so the two always agree.
 */
package app.model;

/**
 * One Samsat type from payment/getJenisSamsatPost: name is "nama", type is the "jenis" code.
 */
public class BillerItem {

    public String name;
    public String type;

    public BillerItem() {

    }

    /**
     * The "jenis" code that the Samsat inquiry sends.
     */
    public String getCode() {
        return type;
    }
}
