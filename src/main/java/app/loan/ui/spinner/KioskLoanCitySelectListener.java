/*
 * Keeps branchCode and branchDesc of PengajuanPinjamanInputDataKioskActivity matching the item
 * chosen in a spinner. It reads the branches list at the reported position, so that list must line
 * up with the spinner's items.
 */
package app.loan.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanInputDataKioskActivity;

public class KioskLoanCitySelectListener implements AdapterView.OnItemSelectedListener {

    public final PengajuanPinjamanInputDataKioskActivity activity;

    public KioskLoanCitySelectListener(PengajuanPinjamanInputDataKioskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both fields come from the same branches entry, so the code and description always
        // describe one branch.
        activity.branchCode = activity.branches.get(position).code;
        activity.branchDesc = activity.branches.get(position).description;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
