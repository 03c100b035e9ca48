/*
 * Proxy item listener for the BiFast registration menu; the constructor accepts the activity and
 * keeps no state.
 */
package app.transfer.bifast;

import app.transfer.adapter.ProxyListAdapter;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast.RegistrasiBiFastMenuActivity;

public class BiFastRegistrationCallback implements ProxyListAdapter.ProxyItemListener {
    public BiFastRegistrationCallback(RegistrasiBiFastMenuActivity activity) {
    }
}
