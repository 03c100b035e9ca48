/*
 * Handles the postal code response for BiodataFormFragment: it hides the fragment's loading
 * indicator and, if AppHelper.handleErrorResponseSkipCheck accepts the response, splits it into a
 * list and opens SearchActivity from the owning fragment under request code 4, whose result branch
 * writes the postal code field.
 */
package app.onboarding.biodata;

import android.app.AlertDialog;
import android.content.Intent;

import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.search.SearchActivity;

import app.util.AppHelper;
import app.ui.base2.BaseObserver;
import app.ui.session.SessionActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class PostalCodeCallback extends BaseObserver<String> {
    /**
     * The fragment that started the query; its activity, strings and startActivityForResult are
     * used here.
     */
    public final BiodataFormFragment owner;

    public PostalCodeCallback(BiodataFormFragment owner, SessionActivity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        owner.hideLoading();

        if (AppHelper.handleErrorResponseSkipCheck(result, owner.activity)) {
            String tempStr = result.replaceAll("\"", "");
            tempStr = tempStr.replace("[", "");
            tempStr = tempStr.replace("]", "");
            String[] str;

            str = tempStr.split(",");

            // Unlike the region lists, no first entry is removed: ["A","B"] yields A and B.
            ArrayList<String> searchList = new ArrayList<>(Arrays.asList(str));

            if (searchList.size() > 0) {
                Intent intent = new Intent(owner.getActivity(), SearchActivity.class);
                intent.putExtra("title", "Cari Kodepos");
                intent.putExtra("searchList", searchList);

                owner.startActivityForResult(intent, 4);
            } else {
                new AlertDialog.Builder(owner.activity).setTitle(owner.getString(R.string.title_alert_dialog_message))
                        .setMessage("Kodepos tidak ditemukan")
                        .setNeutralButton(owner.getString(R.string.button_alert_dialog_ok), null).show();
            }

        }
    }
}
