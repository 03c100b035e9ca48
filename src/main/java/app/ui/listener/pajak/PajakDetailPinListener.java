/*
 * Click handler on the PajakDaerah detail screen that opens the PIN entry screen and waits for a
 * result.
 */
package app.ui.listener.pajak;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentDetailPajakDaerahActivity;

public class PajakDetailPinListener implements View.OnClickListener {
    public final PaymentDetailPajakDaerahActivity activity;

    public PajakDetailPinListener(PaymentDetailPajakDaerahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, InputPinActivity.class);
        // Uses request code 0. The result is delivered to the detail activity's result callback,
        // so handling the entered PIN belongs there, not here.
        this.activity.startActivityForResult(intent, 0);
    }
}
