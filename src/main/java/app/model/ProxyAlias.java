package app.model;

/**
 * One BI-FAST proxy (alias) choice: its type code and its value (phone number or e-mail).
 */
public class ProxyAlias {

    public String proxyType;
    public String proxyValue;

    public ProxyAlias() {

    }
}
