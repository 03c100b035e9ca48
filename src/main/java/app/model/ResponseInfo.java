/*
 * Holder for a reply's message, body, title, icon URL, action URL and an optional count that may
 * be null.
 */
package app.model;

public class ResponseInfo {

    public String message;
    public String body;
    public String title;
    public String iconUrl;
    public String actionUrl;
    public Integer count;

    public ResponseInfo() {

    }

}
