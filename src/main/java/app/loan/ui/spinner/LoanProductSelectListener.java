/*
 * On a selection, stores the code and description of the cityList entry at that position on
 * PengajuanLoanDataActivity. It then calls requestBranchList with the new city code.
 */
package app.loan.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanLoanDataActivity;

public class LoanProductSelectListener implements AdapterView.OnItemSelectedListener {

    public final PengajuanLoanDataActivity activity;

    public LoanProductSelectListener(PengajuanLoanDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        activity.cityCode = activity.cityList.get(pos).code;
        activity.cityDesc = activity.cityList.get(pos).description;
        // LoanCitySelectListener sets the branch fields separately, from branchList. This call
        // passes only the city code just stored.
        activity.requestBranchList(activity.cityCode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }
}
