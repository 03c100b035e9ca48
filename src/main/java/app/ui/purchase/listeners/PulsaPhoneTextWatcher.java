/*
 * Watches phoneInput. Once it holds more than three characters, it switches the activity to edit
 * mode and passes the first four characters to detectOperator. At three or fewer it restores the
 * entry panels, hides the operator views and sets initialized back to false.
 */
package app.ui.purchase.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaInputHPActivity;

/**
 * Checks the number's first four digits once they are typed, otherwise
 * resets the input panels.
 */
public class PulsaPhoneTextWatcher implements TextWatcher {

    public final PurchasePulsaInputHPActivity activity;

    public PulsaPhoneTextWatcher(PurchasePulsaInputHPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The length is read from activity.phoneInput rather than the charSequence argument. The
        // test "> 3" keeps substring(0,4) in range: "0812" and "081234" both give "0812", so
        // detection reruns on every keystroke from the fourth on, while "081" takes the else
        // branch.
        if (activity.phoneInput.length() > 3) {
            activity.showEditMode();
            String checkOperator = activity.phoneInput.getText().toString().substring(0,4);
            activity.detectOperator(checkOperator);
        } else {
            // Shows the hint, input panel and shortcut panel and hides the edit button. This
            // reverses what PulsaContactSelectListener does when a favourite is picked.
            activity.inputHint.setVisibility(View.VISIBLE);
            activity.editButton.setVisibility(View.GONE);
            activity.inputPanel.setVisibility(View.VISIBLE);
            activity.shortcutPanel.setVisibility(View.VISIBLE);
            activity.operatorPanel.setVisibility(View.GONE);
            activity.operatorLogo.setVisibility(View.GONE);
            activity.initialized = false;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
