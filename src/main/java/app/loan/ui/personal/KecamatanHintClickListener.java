/*
 * Handles a tap on the sub-district hint. It sets subDistrictState to "klik", opens the
 * sub-district spinner's drop-down, then hides the sub-district layout and disables it.
 */
package app.loan.ui.personal;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DataPersonalPengajuanPinjamanActivity;

public class KecamatanHintClickListener implements View.OnClickListener {

    public final DataPersonalPengajuanPinjamanActivity activity;

    public KecamatanHintClickListener(DataPersonalPengajuanPinjamanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.subDistrictState = "klik";
        activity.subDistrictSpinner.performClick();
        activity.setSubDistrictLayoutVisible(false);
        activity.subDistrictLayout.setEnabled(false);
    }
}
