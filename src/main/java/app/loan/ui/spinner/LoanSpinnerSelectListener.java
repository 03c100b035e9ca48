/*
 * Keeps PengajuanLoanDataActivity.usagePurpose set to the text of purposeSpinner's current item
 * each time a selection is made.
 */
package app.loan.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanLoanDataActivity;

public class LoanSpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    public final PengajuanLoanDataActivity activity;

    public LoanSpinnerSelectListener(PengajuanLoanDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The value is read from purposeSpinner rather than from parent, and stored as the item's
        // toString.
        activity.usagePurpose = activity.purposeSpinner.getSelectedItem().toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
