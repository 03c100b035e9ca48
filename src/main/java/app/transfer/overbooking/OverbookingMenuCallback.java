/*
 * Proxy register listener for the overbooking menu; its constructor accepts the activity but
 * stores no state.
 */
package app.transfer.overbooking;

import app.transfer.adapter.ProxyRegisterAdapter;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.PindahBukuMenuActivity;

public class OverbookingMenuCallback implements ProxyRegisterAdapter.ProxyRegisterListener {
    public OverbookingMenuCallback(PindahBukuMenuActivity activity) {
    }
}
