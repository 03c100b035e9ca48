/*
 * Handles a tap on the city hint. It sets cityState to "klik" and opens the city spinner's
 * drop-down through performClick. It then hides the city layout and disables it, so the hint can't
 * be tapped again.
 */
package app.loan.ui.personal;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DataPersonalPengajuanPinjamanActivity;

public class KabupatenHintClickListener implements View.OnClickListener {

    public final DataPersonalPengajuanPinjamanActivity activity;

    public KabupatenHintClickListener(DataPersonalPengajuanPinjamanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cityState = "klik";
        System.out.println("masuk klik == hint_kab");
        activity.citySpinner.performClick();
        System.out.println("cek select city == " + activity.selectedCity);
        // These two steps run after performClick, so the drop-down is already requested when the
        // hint layout is removed.
        activity.setCityLayoutVisible(false);
        activity.cityLayout.setEnabled(false);
    }
}
