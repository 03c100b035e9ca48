/*
 * Maps an integer status code from ID card capture to an English prompt for the user. Codes 4 and
 * 6 give the same text, 10 and 11 share one, and any other code, negative ones included, falls
 * back to the alignment prompt that code 2 also returns.
 */
package sdk.face.core.idcard.capture.frame;

public class CaptureTips {
    public static String getTipMessage(int code) {
        switch (code) {
            case 0:
                return "Capture success";
            case 1:
                return "Please keep this posture, don't shake";
            case 2:
                return "Please align with the four corners";
            case 3:
                return "Please don't cover and align with the four corners";
            case 4:
                return "Please keep your ID card clear";
            case 5:
                return "ID reflective, adjust lighting";
            case 6:
                return "Please keep your ID card clear";
            case 7:
                return "Please don't shake";
            case 8:
                return "Too far away, please align with the border";
            case 9:
                return "Too close, please align with the border";
            case 10:
            case 11:
                return "Please don't cover the ID card";
            default:
                return "Please align with the four corners";
        }
    }
}
