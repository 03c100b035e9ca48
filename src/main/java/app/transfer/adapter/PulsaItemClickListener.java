/*
 * Handles a tap on a PaketDataAdapter row. It reaches the hosting DataDenomFragment through the
 * adapter's listener, formats the record's amount and fee with that fragment's helpers, and opens
 * PurchasePulsaDetailActivity. The screen receives those values plus the fragment's arguments, and
 * the host activity is then finished.
 */
package app.transfer.adapter;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaDetailActivity;

import app.loan.ui.expand.DataDenomAdapterListener;
import app.loan.ui.expand.DataDenomFragment;
import app.model.AmountRecord;

public class PulsaItemClickListener implements View.OnClickListener {

    public final PaketDataAdapter owner;
    /**
     * The record itself is held rather than a position, so a tap acts on this record even if the
     * list changes.
     */
    public final AmountRecord item;

    public PulsaItemClickListener(PaketDataAdapter owner, AmountRecord item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        PaketDataAdapter.PaketDataListener paketListener = owner.listener;
        AmountRecord amount = item;
        // The adapter's listener must be a DataDenomAdapterListener with its fragment set; any
        // other type throws ClassCastException here.
        DataDenomAdapterListener adapterListener = (DataDenomAdapterListener) paketListener;
        DataDenomFragment fragment = adapterListener.fragment;
        String pulsa = fragment.formatDenomLabel(fragment.formatRupiah(amount.amount));
        String price = adapterListener.fragment.formatRupiah(amount.fee);
        Intent intent = new Intent(adapterListener.fragment.getActivity(), PurchasePulsaDetailActivity.class);
        intent.putExtra("pulsa", pulsa);
        intent.putExtra("price", price);
        // The raw amount travels as plain text alongside the formatted label in "pulsa".
        intent.putExtra("pulsaDenom", amount.amount.toString());
        intent.putExtra("providerCode", amount.reference);
        intent.putExtra("transType", "paket");
        // These four values are copied from the fragment's arguments, and a missing key yields a
        // null extra.
        intent.putExtra("inputnohp", adapterListener.fragment.arguments.getString("inputnohp"));
        intent.putExtra("billerCode", adapterListener.fragment.arguments.getString("billerCode"));
        intent.putExtra("transactionType", adapterListener.fragment.arguments.getString("transactionType"));
        intent.putExtra("logoId", adapterListener.fragment.arguments.getString("logoId"));
        adapterListener.fragment.getActivity().startActivity(intent);
        // Finishing after the start removes the current screen from the back stack.
        adapterListener.fragment.getActivity().finish();
    }
}
