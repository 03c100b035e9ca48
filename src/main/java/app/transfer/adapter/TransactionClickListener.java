/*
 * Opens the SKN/RTGS transfer input screen for a tapped saved transfer. The item at the captured
 * position is copied into a new TransactionDetail, with its fields placed under different names
 * and verified set to false. The reference comes from the session config's account number. The
 * config is sent as the "portfolio" extra and the detail as the "transaction" extra.
 */
package app.transfer.adapter;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.TransferSknRtgsInput;

import app.util.AppHelper;
import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.session.SessionState;

public class TransactionClickListener implements View.OnClickListener {
    public final TransferRegisterAdapter adapter;
    public final int position;

    public TransactionClickListener(TransferRegisterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
            // The pending account is read from the session on every click and kept on the adapter.
            // A null config fails at accountNumber below.
            adapter.portfolio = SessionState.instance.config;
            System.out.println(AppHelper.toBuilder("ISI PORT di Adapter ").append(adapter.portfolio));

            // The position was fixed when the row was bound, so it must still index items when the
            // tap arrives.
            TransactionItem item = adapter.items.get(position);
            TransactionDetail items = new TransactionDetail();
            items.accountName = item.sourceAccount;
            items.branch=item.destinationAccount;
            items.ownerId=item.id;
            items.reference=adapter.portfolio.accountNumber;
            items.referenceNo=item.time;
            items.branchName=item.currency;
            items.channelCode = item.date;
            items.verified = false;
            items.memo = item.sourceAccount;
            items.statusText= item.title;
            items.errorCode = item.bankName;

            Intent intent = new Intent(adapter.context, TransferSknRtgsInput.class);
            intent.putExtra("portfolio", adapter.portfolio);
            intent.putExtra("transaction", items);
            adapter.context.startActivity(intent);
    }
}
