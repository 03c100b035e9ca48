/*
 * Turns a tap on a registered-biller row into the opening of InputTransferNorekBiFastActivity. It
 * copies the tapped TransactionItem's fields into a new, unverified TransactionDetail, adds the
 * session portfolio, and passes both as extras. RegisteredBillerAdapter creates one of these for
 * each bound row, and the listener reads context, items and portfolio back from that adapter.
 */
package app.transfer.adapter;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast.InputTransferNorekBiFastActivity;

import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.session.SessionState;

public class BiFastItemClickListener  implements View.OnClickListener {

    public final RegisteredBillerAdapter owner;
    /**
     * Index into owner.items, captured when the row was bound and read only at tap time.
     */
    public final int position;

    public BiFastItemClickListener(RegisteredBillerAdapter ownerAdapter, int position){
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
        // flag fills both accountName and memo. The label goes in unsplit, although the adapter
        // shows only its part before ";;".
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

        Intent bill = new Intent(owner.context, InputTransferNorekBiFastActivity.class);
        bill.putExtra("portfolio", owner.portfolio);
        bill.putExtra("transaction", transaction);
        // NEW_TASK lets startActivity run from a non-Activity context. CLEAR_TOP reuses an
        // existing instance of the target and closes the screens above it.
        bill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.context.startActivity(bill);
    }
}
