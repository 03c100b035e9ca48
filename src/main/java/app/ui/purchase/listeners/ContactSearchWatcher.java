/*
 * Runs the contact search on every text change. It rebuilds the activity's shown list from its
 * full contactList and installs a fresh adapter over the result. The watcher keeps no state of its
 * own: it writes the query length and the text from AppHelper.lowerCaseText into the activity's
 * selectionIndex and selectedPhone fields, so those fields hold the latest search after each
 * keystroke.
 */
package app.ui.purchase.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePilihKontakActivity;

import app.model.AddressRecord;
import app.transfer.adapter.BankListAdapter;

import app.util.AppHelper;

/**
 * Filters the contact list and rebuilds its adapter every time the search
 * text changes.
 */
public class ContactSearchWatcher implements TextWatcher{

    public final PurchasePilihKontakActivity activity;

    public ContactSearchWatcher(PurchasePilihKontakActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Match on the name's content or on the description's prefix, skipping entries already added.
        activity.selectionIndex = activity.searchField.getText().length();
        activity.selectedPhone = AppHelper.lowerCaseText(activity.searchField);
        // Clearing reuses the same list object. The contains checks below then stop a contact that
        // matches by both name and description from being added twice.
        activity.contacts.clear();
        for (AddressRecord contact : activity.contactList) {
            // A name shorter than the query is skipped before the substring test. For example,
            // query "andi" (4 characters) never matches the name "ann" (3 characters).
            if (activity.selectionIndex <= contact.name.length()) {
                if (contact.name.toLowerCase().contains(activity.selectedPhone) && !activity.contacts.contains(contact)) {
                    activity.contacts.add(contact);
                }
            }
            if (contact.description != null && activity.selectionIndex <= contact.description.length()) {
                // The length check above keeps subSequence(0, selectionIndex) in range. With case
                // ignored, query "08" matches description "0812..." but not "1808".
                if (activity.searchField.getText().toString().equalsIgnoreCase((String) contact.description.subSequence(0, activity.selectionIndex)) && !activity.contacts.contains(contact)) {
                    activity.contacts.add(contact);
                }
            }
        }
        // A new adapter is built on every keystroke around the filtered list, passing the
        // activity's contactClickListener for row clicks.
        activity.contactAdapter = new BankListAdapter(activity.getApplicationContext(), activity.contacts, activity.contactClickListener);
        activity.contactRecycler.setAdapter(activity.contactAdapter);
        activity.contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
