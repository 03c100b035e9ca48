/*
 * Opens the proxy detail screen for the row at a fixed position. On a click it refreshes the
 * adapter's portfolio from SessionState and copies the chosen Profile into a new one. It then
 * starts DetailProxyBiFastActivity with both as extras.
 */
package app.transfer.adapter;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast.DetailProxyBiFastActivity;

import app.util.AppHelper;
import app.model.Profile;
import app.session.SessionState;

public class ProxyItemClickListener implements View.OnClickListener {

    public final ProxyListAdapter adapter;
    public final int position;

    public ProxyItemClickListener(ProxyListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The portfolio is written back onto the adapter, so the adapter's field holds the value
        // from the latest click.
        adapter.portfolio = SessionState.instance.config;
        System.out.println(AppHelper.createBuilder("ISI PORT di Adapter ").append(adapter.portfolio).toString());
        Profile item = adapter.items.get(position);
        // Only the fields listed below are copied; any other Profile field keeps its default in
        // the copy.
        Profile profile1 = new Profile();
        profile1.customerName = item.customerName;
        profile1.accountNumber = item.accountNumber;
        profile1.email = item.email;
        profile1.phone = item.phone;
        profile1.address = item.address;
        profile1.city = item.city;
        profile1.province = item.province;
        profile1.postalCode = item.postalCode;
        profile1.birthDate = item.birthDate;
        profile1.idNumber = item.idNumber;
        profile1.gender = item.gender;
        profile1.active = item.active;
        System.out.println(AppHelper.createBuilder("ISI CUSTOMER TRANSFER PROXY VALUE  ").append(profile1.address).toString());
        Intent intent = new Intent(adapter.context, DetailProxyBiFastActivity.class);
        intent.putExtra("portfolio", adapter.portfolio);
        intent.putExtra("regProxyBiFast1", profile1);
        // NEW_TASK lets startActivity work from a non-Activity context, and CLEAR_TOP closes any
        // activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.context.startActivity(intent);
    }
}
