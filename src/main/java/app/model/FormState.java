/*
 * Result holder for a form step, with a code, a label, a message and a success flag that starts
 * false.
 */
package app.model;

public class FormState {

    public String code;
    public String label;
    public String message;
    public boolean success = false;

    public FormState() {

    }

    public boolean getSuccess() {
        return success;
    }


}
