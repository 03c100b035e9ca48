/*
 * Watches the number field on the new Samsat input screen and, on every edit, flips between two
 * layouts using only the field's length. Above 6 characters the inquiry button is shown and the
 * add button, main layout and header are hidden. At 6 or fewer the reverse holds.
 */
package app.payment.samsat.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentNewSamsatInputActivity;

public class SamsatNewInputTextWatcher implements TextWatcher {
    private final PaymentNewSamsatInputActivity activity;

    public SamsatNewInputTextWatcher(PaymentNewSamsatInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, a 7-character entry shows the inquiry button, and deleting back to 6 brings
        // back the add button and layouts.
        if (activity.numberEdit.length() > 6) {
            activity.addButton.setVisibility(View.GONE);
            activity.inquiryButton.setVisibility(View.VISIBLE);
            activity.mainLayout.setVisibility(View.GONE);
            activity.headerLayout.setVisibility(View.GONE);
        } else {
            activity.addButton.setVisibility(View.VISIBLE);
            activity.inquiryButton.setVisibility(View.GONE);
            activity.mainLayout.setVisibility(View.VISIBLE);
            activity.headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty because the interface requires
     * them.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
