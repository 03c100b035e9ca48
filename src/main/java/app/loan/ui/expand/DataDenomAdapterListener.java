/*
 * Binds the paket data fragment to the adapter's listener type and keeps the fragment in a final
 * field.
 */
package app.loan.ui.expand;

import app.transfer.adapter.PaketDataAdapter;

public class DataDenomAdapterListener implements PaketDataAdapter.PaketDataListener {
    public final DataDenomFragment fragment;

    public DataDenomAdapterListener(DataDenomFragment fragment) {
        this.fragment = fragment;
    }
}
