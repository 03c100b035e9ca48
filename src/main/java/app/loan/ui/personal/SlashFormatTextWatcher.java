/*
 * Keeps an edit field in the form of up to three digits, a slash, and up to three more digits, as
 * in 123/456. After each change it checks the whole text. If the check fails, it keeps the first
 * six digits, drops every other character and rebuilds the text with a slash after the third
 * digit. Rewriting the Editable calls afterTextChanged again. The rebuilt text passes the check,
 * so that second call changes nothing.
 */
package app.loan.ui.personal;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DataPersonalPengajuanPinjamanActivity;

public class SlashFormatTextWatcher implements TextWatcher {
    public SlashFormatTextWatcher(DataPersonalPengajuanPinjamanActivity activity) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean flag = true;
        // Eight or more characters are always invalid. Typing 123/4567 fails here and is cut to
        // 123/456.
        if (editable.length() > 7)
        {
            flag = false;
        }
        // Valid input is up to six digits with a '/' at every fourth position
        for (int i = 0; (i < editable.length()) ; i += 1) {
            if (i > 0 && (i + 1) % 4 == 0)
            {
                // 47 is the character code of '/'. Within seven characters, index 3 is the only
                // index that needs the slash.
                flag &= 47 == editable.charAt(i);
            }
            else
            {
                flag &= Character.isDigit(editable.charAt(i));
            }
        }
        if (!flag)
        {
            int length = editable.length();
            // Unfilled slots keep the char value 0, which the rebuild loop skips.
            char[] digits = new char[6];
            int k = 0;
            for (int j = 0; (j < editable.length()) && (k < 6) ; j += 1)
            {
                char ch = editable.charAt(j);
                if (!Character.isDigit(ch)) {
                    continue;
                }
                digits[k] = ch;
                k += 1;
            }
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < digits.length; j += 1)
            {
                if (digits[j] == 0) {
                    continue;
                }
                builder.append(digits[j]);
                // Only j == 2 adds a slash, even when no digit follows it. So 12a3 becomes 123/,
                // and 1234 becomes 123/4.
                if (j <= 0 || j >= digits.length - 1 || (j + 1) % 3 != 0) {
                    continue;
                }
                builder.append('/');
            }
            editable.replace(0, length, builder.toString());
        }
    }
}
