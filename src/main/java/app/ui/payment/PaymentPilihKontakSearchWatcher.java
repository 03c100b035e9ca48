/*
 * Filters the contact list on each text change and rebinds the list to the matches. A contact
 * matches when its lower-cased name contains the normalized input, or when its description starts
 * with the typed text, ignoring case. Each test is skipped when that field is shorter than the
 * input. Matches are collected in the activity's shared pendingContacts list, which is cleared
 * first.
 */
package app.ui.payment;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPilihKontakActivity;

import app.model.AddressRecord;
import app.transfer.adapter.BankListAdapter;

import app.util.AppHelper;

public class PaymentPilihKontakSearchWatcher implements TextWatcher {
    public final PaymentPilihKontakActivity activity;

    public PaymentPilihKontakSearchWatcher(PaymentPilihKontakActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The raw input length is stored in selectedPosition and used as the guard length and the
        // prefix length. Without the guards, subSequence would throw on a short description.
        activity.selectedPosition = activity.searchField.getText().length();
        activity.pendingNumber = AppHelper.normalize(activity.searchField);
        activity.pendingContacts.clear();
        for(AddressRecord listBank : activity.contacts){
            if(activity.selectedPosition <= listBank.name.length() && listBank.name.toLowerCase().contains(activity.pendingNumber)){
                // The contains check keeps a contact that matched by name from being added again
                // by the description test.
                if(!activity.pendingContacts.contains(listBank))
                    activity.pendingContacts.add(listBank);
            }
            if(listBank.description != null){
                if(activity.selectedPosition <= listBank.description.length()){
                    String value = activity.searchField.getText().toString();
                    // Example: typing "0812" sets selectedPosition to 4, so the description
                    // "081234" gives "0812" and matches.
                    if(value.equalsIgnoreCase((String)listBank.description.subSequence(0,activity.selectedPosition))){
                        if(!activity.pendingContacts.contains(listBank))
                            activity.pendingContacts.add(listBank);
                    }
                }
            }
        }
        // A new BankListAdapter over the same list object is built on every change and wired to
        // contactListener.
        activity.adapter = new BankListAdapter(activity.getApplicationContext(),activity.pendingContacts,activity.contactListener);
        activity.contactList.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
