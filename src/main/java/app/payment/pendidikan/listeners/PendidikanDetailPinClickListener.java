/*
 * Moves from the Pendidikan detail screen to its PIN screen, carrying the detail extras forward.
 */
package app.payment.pendidikan.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanPINActivity;

public class PendidikanDetailPinClickListener implements View.OnClickListener {
    public final PaymentPendidikanDetailActivity activity;

    public PendidikanDetailPinClickListener(PaymentPendidikanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PaymentPendidikanPINActivity.class);
        // All of the detail screen's extras are copied, so the PIN screen gets the same payment
        // data.
        intent.putExtras(activity.extras);
        activity.startActivity(intent);
        // The detail screen finishes, so pressing back from the PIN screen does not return to it.
        // The PBB flow instead waits for a result.
        activity.finish();
    }
}
