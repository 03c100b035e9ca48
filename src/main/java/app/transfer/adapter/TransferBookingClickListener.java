/*
 * Opens the transfer screen for the row at a fixed position in a ProxyRegisterAdapter. On a click
 * it reloads the adapter's portfolio from SessionState and maps the chosen TransactionItem onto a
 * new TransactionDetail. It then starts TransferPindahBukuActivity with both as extras.
 */
package app.transfer.adapter;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransferPindahBukuActivity;

import app.util.AppHelper;
import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.session.SessionState;

public class TransferBookingClickListener implements View.OnClickListener {

    public final ProxyRegisterAdapter adapter;
    public final int position;

    public TransferBookingClickListener(ProxyRegisterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.portfolio = SessionState.instance.config;
        System.out.println(AppHelper.createBuilder("ISI PORT di Adapter ").append(adapter.portfolio).toString());
        TransactionItem item = adapter.items.get(position);
        TransactionDetail transaction = new TransactionDetail();
        // flag fills both accountName and memo below.
        transaction.accountName = item.flag;
        transaction.branch = item.subtitle;
        transaction.ownerId = item.id;
        // portfolio was read from SessionState just above; if it is null, this line throws
        // NullPointerException.
        transaction.reference = adapter.portfolio.accountNumber;
        transaction.referenceNo = item.time;
        transaction.branchName = item.label;
        transaction.channelCode = item.date;
        // Every detail built here starts unverified.
        transaction.verified = false;
        transaction.memo = item.flag;
        System.out.println(AppHelper.createBuilder("ISI INI ").append(transaction.ownerId).toString());
        Intent intent = new Intent(adapter.context, TransferPindahBukuActivity.class);
        intent.putExtra("portfolio", adapter.portfolio);
        intent.putExtra("transaction", transaction);
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP closes activities
        // above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.context.startActivity(intent);
    }
}
