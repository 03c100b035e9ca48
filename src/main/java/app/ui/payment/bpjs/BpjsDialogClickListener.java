/*
 * Click handler that shows the detail activity's portfolioFragment as a dialog through the
 * activity's support fragment manager, reusing that one fragment object on every click.
 */
package app.ui.payment.bpjs;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSDetailActivity;

public class BpjsDialogClickListener implements View.OnClickListener {
    public final PaymentBPJSDetailActivity activity;

    public BpjsDialogClickListener(PaymentBPJSDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The fragment's own getTag() is passed as the tag; before the fragment has first been
        // added with a tag, that value is null.
        activity.portfolioFragment.show(
                activity.getSupportFragmentManager(),
                activity.portfolioFragment.getTag()
        );
    }
}
