/*
 * Handles a tap on a registered transfer row. It refreshes the adapter's portfolio from the
 * session config and copies fields of the tapped TransactionItem into a new TransactionDetail. It
 * then opens InputTransferProxyBiFastActivity with both objects as extras. The position is
 * captured at bind time, and TransferRegisterAdapter2 rebinds the rows below a deleted row so that
 * positions stay in step with the list.
 */
package app.transfer.adapter;

import android.content.Intent;
import android.view.View;

import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.session.SessionState;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast.InputTransferProxyBiFastActivity;

public class TransferBiFastClickListener implements View.OnClickListener {

    public final TransferRegisterAdapter2 adapter;
    public final int position;

    public TransferBiFastClickListener(TransferRegisterAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The portfolio is re-read from the session on every tap rather than fixed when the
        // adapter is built.
        adapter.portfolio = SessionState.instance.config;
        System.out.println("ISI PORT di Adapter " + adapter.portfolio);
        TransactionItem selected = adapter.items.get(position);
        TransactionDetail detail = new TransactionDetail();
        // The item's flag fills both accountName and memo. The reference is the sending account
        // number from the session portfolio, not a field of the row.
        detail.accountName = selected.flag;
        detail.branch = selected.subtitle;
        detail.ownerId = selected.id;
        detail.reference = adapter.portfolio.accountNumber;
        detail.referenceNo = selected.time;
        detail.branchName = selected.label;
        detail.channelCode = selected.date;
        detail.verified = false;
        detail.memo = selected.flag;
        System.out.println("ISI INI " + detail.ownerId);

        Intent intent = new Intent(adapter.context, InputTransferProxyBiFastActivity.class);

        // Both objects go through Intent extras, so Portfolio and TransactionDetail must be
        // Serializable or Parcelable.
        intent.putExtra("portfolio", adapter.portfolio);
        intent.putExtra("transaction", detail);

        // NEW_TASK lets the start work even if adapter.context is not an Activity. CLEAR_TOP
        // finishes activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        adapter.context.startActivity(intent);
    }
}
