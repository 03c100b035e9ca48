/*
 * Click handler on the PBB detail screen that opens the PIN entry screen and waits for its result.
 */
package app.payment.pbb.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBDetailActivity;

public class PbbDetailPinClickListener implements View.OnClickListener {
    public final PaymentPBBDetailActivity activity;

    public PbbDetailPinClickListener(PaymentPBBDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, InputPinActivity.class);
        // When InputPinActivity finishes, the detail activity's onActivityResult gets request code
        // 0. The detail screen stays on the back stack meanwhile.
        activity.startActivityForResult(intent, 0);
    }
}
