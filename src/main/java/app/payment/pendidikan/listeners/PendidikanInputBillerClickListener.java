/*
 * Opens the biller picker from the Pendidikan input screen. It passes the current biller code,
 * product code and name, and the product list JSON.
 */
package app.payment.pendidikan.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PembayaranBiller;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanInputActivity;

public class PendidikanInputBillerClickListener implements View.OnClickListener {
    public final PaymentPendidikanInputActivity activity;

    public PendidikanInputBillerClickListener(PaymentPendidikanInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, PembayaranBiller.class);
        i.putExtra("billerCode", activity.billerCode2);
        i.putExtra("productCode", activity.productCode);
        i.putExtra("productName", activity.productName);
        i.putExtra("rest_result", activity.productListJson);
        // transferType is always p2 from this caller.
        i.putExtra("transferType", "p2");
        // When the picker returns, the input activity's onActivityResult receives request code 1.
        // The input screen stays open meanwhile.
        activity.startActivityForResult(i, 1);
    }
}
