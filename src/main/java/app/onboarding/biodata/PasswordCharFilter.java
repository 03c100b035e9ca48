/*
 * Accepts an inserted chunk of text only when every character is in the allowed list. One
 * disallowed character drops the whole insertion by returning ""; otherwise null keeps the text as
 * typed.
 */
package app.onboarding.biodata;

import android.text.InputFilter;
import android.text.Spanned;

public class PasswordCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String allowed = " 01234556789@#$%&*()_-{};':\",.<>/?QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm";

        for (int i = start; i < end; i++) {
            if (allowed.indexOf(source.charAt(i)) < 0) {
                return "";
            }
        }

        return null;
    }

}
