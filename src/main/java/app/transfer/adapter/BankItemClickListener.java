/*
 * Passes the AddressRecord captured at bind time to the owning BankListAdapter's listener when its
 * row is tapped. The listener is read from the adapter on each click.
 */
package app.transfer.adapter;

import android.view.View;

import app.model.AddressRecord;

public class BankItemClickListener implements View.OnClickListener {
    public final AddressRecord item;
    public final BankListAdapter adapter;

    public BankItemClickListener(BankListAdapter adapter, AddressRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onBankSelected(item);
    }
}
