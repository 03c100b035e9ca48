/*
 * Watches the PajakDaerah customer number field and switches the layout on each edit. Seven or
 * more characters hides the submit button, content and favorites list and shows the edit button.
 * Anything shorter restores the list, content and submit button.
 */
package app.ui.listener.pajak;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentInputPajakDaerahActivity;

public class PajakInputCodeWatcher implements TextWatcher {
    public final PaymentInputPajakDaerahActivity activity;

    public PajakInputCodeWatcher(PaymentInputPajakDaerahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's full length from the activity, not the callback arguments. With 6
        // characters the else branch runs; with 7 the first branch runs.
        int codeLength = activity.customerNumberInput.length();
        if (codeLength > 6) {
            activity.submitButton.setVisibility(View.GONE);
            activity.editButton.setVisibility(View.VISIBLE);
            activity.contentLayout.setVisibility(View.GONE);
            activity.listLayout.setVisibility(View.GONE);
        } else {
            activity.submitButton.setVisibility(View.VISIBLE);
            activity.editButton.setVisibility(View.GONE);
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.listLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only onTextChanged does any work. This callback and afterTextChanged exist to satisfy the
     * interface.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
