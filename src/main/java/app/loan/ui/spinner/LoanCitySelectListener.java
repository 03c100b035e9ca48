/*
 * Keeps branchCode and branchDesc of PengajuanLoanDataActivity matching the chosen position in
 * branchList. That list must share positions with the spinner's items.
 */
package app.loan.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanLoanDataActivity;

public class LoanCitySelectListener implements AdapterView.OnItemSelectedListener {

    public final PengajuanLoanDataActivity activity;

    public LoanCitySelectListener(PengajuanLoanDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Code and description come from one entry, so they stay paired.
        activity.branchCode = activity.branchList.get(pos).code;
        activity.branchDesc = activity.branchList.get(pos).description;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
