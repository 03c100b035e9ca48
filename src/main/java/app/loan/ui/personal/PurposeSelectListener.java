/*
 * Stores the chosen usage purpose text in HitungPinjamanActivity.tujuanPenggunaan. It shows the
 * merchant title and merchant spinner layout only for one purpose and hides them for every other
 * choice.
 */
package app.loan.ui.personal;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.HitungPinjamanActivity;

public class PurposeSelectListener implements AdapterView.OnItemSelectedListener {

    public final HitungPinjamanActivity activity;

    public PurposeSelectListener(HitungPinjamanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.tujuanPenggunaan = activity.spnTujuan.getSelectedItem().toString();
        System.out.println("ISI selectedPurpose " + activity.tujuanPenggunaan);

        // The match ignores case. For example, "pembelian barang" gives VISIBLE, and any other
        // text gives GONE. Both views always get the same visibility.
        int visibility = activity.tujuanPenggunaan.equalsIgnoreCase("Pembelian Barang") ? View.VISIBLE : View.GONE;
        activity.titletext.setVisibility(visibility);
        activity.laySpinMerchant.setVisibility(visibility);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
