/*
 * Wraps the pulsa fragment as the listener that the pulsa product adapter receives, and keeps the
 * fragment final.
 */
package app.loan.ui.expand;

import app.transfer.adapter.PulsaProductAdapter;

public class PulsaDenomAdapterListener implements PulsaProductAdapter.OnPulsaProductSelectedListener {
    public final PulsaDenomFragment fragment;

    public PulsaDenomAdapterListener(PulsaDenomFragment fragment) {
        this.fragment = fragment;
    }
}
