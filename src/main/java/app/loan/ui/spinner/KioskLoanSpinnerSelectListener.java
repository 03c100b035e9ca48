/*
 * Keeps PengajuanPinjamanInputDataKioskActivity.loanPurpose set to the text of the
 * productSpinner's current item whenever a selection is made.
 */
package app.loan.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanInputDataKioskActivity;

public class KioskLoanSpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    public final PengajuanPinjamanInputDataKioskActivity activity;

    public KioskLoanSpinnerSelectListener(PengajuanPinjamanInputDataKioskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The value is read from productSpinner, not from the parent argument, and stored as the
        // item's toString.
        activity.loanPurpose = activity.productSpinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
