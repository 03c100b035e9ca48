/*
 * On tap, builds an intent for PurchasePulsaDetailActivity. It carries the formatted denomination
 * label, the formatted fee, the raw amount, the provider code and a fixed transaction type, plus
 * four values copied from the fragment's arguments. It then starts that screen from the fragment's
 * activity and finishes the activity. The adapter's listener must be a PulsaDenomAdapterListener,
 * and the fragment must still be attached so that getActivity returns an activity.
 */
package app.transfer.adapter;

import android.content.Intent;
import android.view.View;

import app.loan.ui.expand.PulsaDenomAdapterListener;
import app.loan.ui.expand.PulsaDenomFragment;
import app.model.AmountRecord;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaDetailActivity;

public class PulsaProductClickListener implements View.OnClickListener {

    public final PulsaProductAdapter adapter;
    public final AmountRecord item;

    public PulsaProductClickListener(PulsaProductAdapter adapter, AmountRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        PulsaDenomAdapterListener listener = (PulsaDenomAdapterListener) adapter.listener;
        PulsaDenomFragment fragment = listener.fragment;
        // formatRupiah turns the amount into currency text, and formatDenomLabel turns that text
        // into the label shown on the detail screen.
        String pulsa = fragment.formatDenomLabel(fragment.formatRupiah(item.amount));
        String price = listener.fragment.formatRupiah(item.fee);
        Intent intent = new Intent(listener.fragment.getActivity(), PurchasePulsaDetailActivity.class);
        intent.putExtra("pulsa", pulsa);
        intent.putExtra("price", price);
        intent.putExtra("pulsaDenom", item.amount.toString());
        intent.putExtra("providerCode", item.reference);
        intent.putExtra("transType", "pulsa");
        // The phone number, biller code, transaction type and logo id are passed on unchanged from
        // the fragment's arguments, so the detail screen gets the same context this list was
        // opened with.
        intent.putExtra("inputnohp", listener.fragment.arguments.getString("inputnohp"));
        intent.putExtra("billerCode", listener.fragment.arguments.getString("billerCode"));
        intent.putExtra("transactionType", listener.fragment.arguments.getString("transactionType"));
        intent.putExtra("logoId", listener.fragment.arguments.getString("logoId"));
        listener.fragment.getActivity().startActivity(intent);
        // The activity finishes after the start call, so the back button skips this list.
        listener.fragment.getActivity().finish();
    }
}
