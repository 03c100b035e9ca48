/*
 * On tap, formats the record's amount and fee through PurchasePLNActivity and writes them into
 * that activity's own extras bundle. The raw amount, provider code and transaction type go there
 * too. It then opens PurchasePLNDetailActivity with the whole bundle and finishes the current
 * activity. The adapter's listener must be a PlnActivityHolder.
 */
package app.transfer.adapter;

import android.content.Intent;
import android.view.View;

import app.model.AmountRecord;
import app.purchase.pln.listener.PlnActivityHolder;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNDetailActivity;

public class PlnProductClickListener implements View.OnClickListener {

    public final PlnProductAdapter adapter;
    public final AmountRecord item;

    public PlnProductClickListener(PlnProductAdapter adapter, AmountRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        PlnActivityHolder holder = (PlnActivityHolder) adapter.listener;
        PurchasePLNActivity activity = holder.activity;
        // The amount is first formatted as a price, and formatDenom then turns that text into the
        // denomination label. The raw amount is also sent separately under "tokenDenom".
        String token = activity.formatDenom(PurchasePLNActivity.formatPrice(activity, item.amount));
        String price = PurchasePLNActivity.formatPrice(holder.activity, item.fee);
        Intent intent = new Intent(holder.activity, PurchasePLNDetailActivity.class);
        // These puts overwrite keys in the activity's existing bundle. Any other entries already
        // in it are carried into the detail screen as well.
        holder.activity.extras.putString("token", token);
        holder.activity.extras.putString("price", price);
        holder.activity.extras.putString("tokenDenom", item.amount.toString());
        holder.activity.extras.putString("providerCode", item.reference);
        holder.activity.extras.putString("transType", "pulsa");
        intent.putExtras(holder.activity.extras);
        holder.activity.startActivity(intent);
        // The activity finishes after the detail screen starts, so going back from the detail
        // screen does not return to this list.
        holder.activity.finish();
    }
}
