/*
 * Handles the string response of a postal-code search for a BiodataFormFragment. When the response
 * passes the error check, the JSON array of strings is flattened into a list and opened in
 * Search2Activity. The fragment receives the picked value through its activity result with request
 * code 5.
 */
package app.onboarding.biodata;

import android.app.AlertDialog;
import android.content.Intent;

import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.search.Search2Activity;

import app.ui.base2.BaseObserver;
import app.ui.session.SessionActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The BiodataFormFragment holds the loading indicator and starts the search activity, and the
 * SessionActivity is passed to BaseObserver.
 */
public class PostalCodeResultHandler extends BaseObserver {

    public final BiodataFormFragment searchFragment;

    @Override
    public void onSuccess(Object obj) {
        String json = (String) obj;
        // Loading is hidden before the error check, so it also disappears for error responses.
        searchFragment.hideLoading();

        if (AppUtils.handleErrorResponseSkipCheck(json, searchFragment.activity)) {
            // Strips every quote and bracket, then splits on commas. For example, ["A","B"]
            // becomes A,B and then the list [A, B].
            json = json.replaceAll("\"", "").replace("[", "").replace("]", "");
            ArrayList<String> searchList = new ArrayList<>(Arrays.asList(json.split(",")));

            if (searchList.size() > 0) {
                final Intent searchActivity =
                        new Intent(searchFragment.getActivity(), Search2Activity.class);
                searchActivity.putExtra("title", "Cari Daerah Tingkat");
                searchActivity.putExtra("searchList", searchList);
                // Started from the fragment, so the fragment's own onActivityResult gets request
                // code 5.
                searchFragment.startActivityForResult(searchActivity, 5);
            } else {
                new AlertDialog.Builder(searchFragment.activity)
                        .setTitle(searchFragment.getString(R.string.alert_info_title))
                        .setMessage("Kodepos tidak ditemukan")
                        .setNeutralButton(searchFragment.getString(R.string.ok), null)
                        .show();
            }
        }
    }

    public PostalCodeResultHandler(BiodataFormFragment searchFragment, SessionActivity sessionActivity) {
        super(sessionActivity);
        this.searchFragment = searchFragment;
    }

}
