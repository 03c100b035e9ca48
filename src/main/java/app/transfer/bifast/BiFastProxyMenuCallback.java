/*
 * Register-change listener for the BiFast proxy transfer menu; its constructor accepts the
 * activity but stores nothing.
 */
package app.transfer.bifast;

import app.transfer.adapter.TransferRegisterAdapter2;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast.TransferProxyBifastMenuActivity;

public class BiFastProxyMenuCallback implements TransferRegisterAdapter2.OnRegisterChangedListener {
    public BiFastProxyMenuCallback(TransferProxyBifastMenuActivity activity) {
    }
}
