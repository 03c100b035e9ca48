/*
 * On a tap on a BillerAdapter row, copies the tapped TransactionItem into a new, unverified
 * TransactionDetail, adds the session portfolio, and opens TransferOnlineInputActivity with both
 * as extras. It matches BiFastItemClickListener field for field. Only the owner adapter type and
 * the target screen differ.
 */
package app.transfer.adapter;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.TransferOnlineInputActivity;

import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.session.SessionState;

public class OnlineItemClickListener  implements View.OnClickListener {

    public final BillerAdapter owner;
    /**
     * Index into owner.items, taken when the row was bound and read only when the row is tapped.
     */
    public final int position;

    public OnlineItemClickListener(BillerAdapter ownerAdapter, int position){
        this.owner = ownerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // SessionState.instance.config must be set before a tap, because its accountNumber
        // is read below.
        owner.portfolio = SessionState.instance.config;

        System.out.println("ISI PORT di Adapter "+owner.portfolio);
        TransactionItem item = owner.items.get(position);
        TransactionDetail transaction = new TransactionDetail();
        // Mapping: flag goes to accountName and memo, subtitle to branch, id to ownerId, provider
        // to referenceNo, label to branchName and date to channelCode.
        transaction.accountName = item.flag;
        transaction.branch = item.subtitle;
        transaction.ownerId = item.id;
        transaction.reference = owner.portfolio.accountNumber;
        transaction.referenceNo = item.provider;
        transaction.branchName = item.label;
        transaction.channelCode = item.date;
        transaction.verified = false;
        transaction.memo = item.flag;

        System.out.println("ISI INI "+transaction.ownerId);
        System.out.println("ISI BillerCode "+transaction.referenceNo);

        Intent bill = new Intent(owner.context, TransferOnlineInputActivity.class);
        bill.putExtra("portfolio", owner.portfolio);
        bill.putExtra("transaction", transaction);
        // NEW_TASK is needed because owner.context need not be an Activity. CLEAR_TOP brings back
        // an existing TransferOnlineInputActivity and drops the screens above it.
        bill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.context.startActivity(bill);
    }
}
