/*
 * On a spinner selection, stores the code and description of the cities entry at that position on
 * PengajuanPinjamanInputDataKioskActivity. It then asks the activity to load branches for that
 * city code.
 */
package app.loan.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanInputDataKioskActivity;

public class KioskLoanProductSelectListener implements AdapterView.OnItemSelectedListener {

    public final PengajuanPinjamanInputDataKioskActivity activity;

    public KioskLoanProductSelectListener(PengajuanPinjamanInputDataKioskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.cityCode = activity.cities.get(position).code;
        activity.cityDesc = activity.cities.get(position).description;
        // The branch fields are set separately, from the branches list, by
        // KioskLoanCitySelectListener. This call passes only the new city code.
        activity.loadBranches(activity.cityCode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
