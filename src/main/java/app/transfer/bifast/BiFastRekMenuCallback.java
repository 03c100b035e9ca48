/*
 * Register listener for the BiFast account transfer menu; the constructor accepts the activity and
 * stores nothing.
 */
package app.transfer.bifast;

import app.transfer.adapter.RegisteredBillerAdapter;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast.TransferRekBifastMenuActivity;

public class BiFastRekMenuCallback implements RegisteredBillerAdapter.RegisterListener {
    public BiFastRekMenuCallback(TransferRekBifastMenuActivity activity) {
    }
}
