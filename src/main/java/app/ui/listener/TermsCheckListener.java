/*
 * Click handler that keeps the submit button enabled only while the terms checkbox is checked.
 */
package app.ui.listener;

import android.view.View;
import android.widget.Button;

import com.elrobex.bankntt.mb.nttmobile.activity.EulaDigitalLoanActivity;

public class TermsCheckListener implements View.OnClickListener {
    public final EulaDigitalLoanActivity activity;

    @Override
    public void onClick(View v) {
        // Each click re-reads the checkbox, so checking it enables the button and unchecking it
        // disables the button again.
        if (activity.termsCheckBox.isChecked()) {
            activity.submitButton.setEnabled(true);
        } else if (!activity.termsCheckBox.isChecked()){
            activity.submitButton.setEnabled(false);
        }
    }

    public TermsCheckListener(EulaDigitalLoanActivity activity) {
        this.activity = activity;
    }
}
