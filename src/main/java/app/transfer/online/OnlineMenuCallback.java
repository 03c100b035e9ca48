/*
 * Biller listener for the online transfer menu; the constructor takes the activity and keeps
 * nothing.
 */
package app.transfer.online;

import app.transfer.adapter.BillerAdapter;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.TransferOnlineMenuActivity;

public class OnlineMenuCallback implements BillerAdapter.BillerListener {
    public OnlineMenuCallback(TransferOnlineMenuActivity activity) {
    }
}
