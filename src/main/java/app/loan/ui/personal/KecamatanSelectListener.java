/*
 * Reacts to a sub-district spinner selection in DataPersonalPengajuanPinjamanActivity. It stores
 * the chosen entry, its code (from the interval field) and its name on the activity. It also fills
 * postalCodeInput with that entry's scheduleNote, so the postal code follows every sub-district
 * change.
 */
package app.loan.ui.personal;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DataPersonalPengajuanPinjamanActivity;

public class KecamatanSelectListener implements AdapterView.OnItemSelectedListener {

    public final DataPersonalPengajuanPinjamanActivity activity;

    public KecamatanSelectListener(DataPersonalPengajuanPinjamanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Re-applies the position the spinner has just reported.
        activity.subDistrictSpinner.setSelection(position);
        activity.selectedSubDistrict = activity.subDistrictList.get(position);
        activity.subDistrictCode = activity.subDistrictList.get(position).interval.toString();
        activity.subDistrictName = activity.subDistrictList.get(position).name;
        System.out.println("ISI pilihKec " + activity.subDistrictCode);

        // The entry's scheduleNote replaces whatever text postalCodeInput held. A null value gives
        // an empty field.
        activity.selectedCode = activity.subDistrictList.get(position).scheduleNote;
        activity.postalCodeInput.setText(activity.selectedCode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
