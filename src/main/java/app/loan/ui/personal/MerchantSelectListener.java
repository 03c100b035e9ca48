/*
 * Keeps HitungPinjamanActivity's nameMerchant in step with the merchant spinner, so the activity
 * can read the current choice later. onNothingSelected leaves the previous value in place.
 */
package app.loan.ui.personal;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.HitungPinjamanActivity;

/**
 * Stores the selected item's text as nameMerchant. It reads spnMerchant, not parent.
 */
public class MerchantSelectListener implements AdapterView.OnItemSelectedListener {

    public final HitungPinjamanActivity activity;

    public MerchantSelectListener(HitungPinjamanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The value is the toString of the spinner's current adapter item. For a String adapter,
        // that is the label shown. It is also printed to standard output.
        activity.nameMerchant = activity.spnMerchant.getSelectedItem().toString();
        System.out.println("ISI selectedMerchant " + activity.nameMerchant);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
