/*
 * Lets the user pick a phone number from the device contacts for a mobile credit purchase.
 * onCreate sets up a list adapter over contactList and a search field watcher. If READ_CONTACTS is
 * already granted it loads the contacts right away; otherwise it requests the permission and loads
 * them in onRequestPermissionsResult. loadContacts adds one record per phone number, and tapping a
 * record opens PurchasePulsaInputHPActivity with that number.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.BaseSessionActivity;
import app.ui.purchase.listeners.ContactSearchWatcher;
import app.transfer.adapter.BankListAdapter;
import app.model.AddressRecord;

import java.util.ArrayList;
import java.util.List;

public class PurchasePilihKontakActivity extends BaseSessionActivity {
    public RecyclerView contactRecycler;
    public BankListAdapter contactAdapter;
    /**
     * The same list instance is handed to the adapter, so loadContacts must append to it rather
     * than replace it for rows to appear.
     */
    public List<AddressRecord> contactList;
    /**
     * The local list in loadContacts has the same name and shadows this field.
     */
    public List<AddressRecord> contacts = new ArrayList<>();
    public BankListAdapter.BankSelectListener contactClickListener;
    public LinearLayoutManager layoutManager;
    public String selectedPhone;
    public int selectionIndex;
    public TextView titleText;
    public ImageView backButton;
    public EditText searchField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_kontak);

        getIntent().getExtras();

        titleText = findViewById(R.id.title_text);
        titleText.setText("Pilih Kontak");

        backButton = findViewById(R.id.back_icon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        contactRecycler = findViewById(R.id.contactRecylcer);


        contactList = new ArrayList<>();

        // Each record's description holds a phone number, which is passed on as "phonenum". The
        // new screen gets only that extra, and this screen stays on the back stack.
        contactClickListener = new BankListAdapter.BankSelectListener() {
            @Override
            public void onBankSelected(AddressRecord contact) {
                Intent i = new Intent(PurchasePilihKontakActivity.this, PurchasePulsaInputHPActivity.class);
                i.putExtra("phonenum", contact.description);

                System.out.println("ISI INI " + contact.description);

                startActivity(i);

            }
        };

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contactRecycler.setLayoutManager(layoutManager);

        contactAdapter = new BankListAdapter(this, contactList, contactClickListener);
        contactRecycler.setAdapter(contactAdapter);


        //Initialize search field for filtering contact name
        searchField = ((EditText) findViewById(R.id.search_field));
        // The watcher receives this activity so it can filter the contact list as the user types.
        searchField.addTextChangedListener(new ContactSearchWatcher(this));


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {

            loadContacts();

        } else {
            // The permission is requested only when no rationale is due; when Android says one
            // should be shown, nothing is requested and the list stays empty.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        RECEIVE_CONTACT_CODE);

            }


            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        RECEIVE_CONTACT_CODE);

            }
        }



    }



    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the contacts request.
     */
    private static final int RECEIVE_CONTACT_CODE = 79;

    /**
     * Returns one name per contact, including contacts without numbers, while contactList gains
     * one record per number. For example, a contact with two numbers adds one name to the returned
     * list and two records to contactList.
     */
    public final ArrayList loadContacts() {
        ArrayList<String> contacts = new ArrayList<>();
        ContentResolver contentResolver = getContentResolver();

        // The provider sorts by display name, so records are added in alphabetical order of
        // contact.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        // ASC = ascending

        if ((cursor != null ? cursor.getCount() : 0) > 0) {
            while (cursor != null && cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                contacts.add(contactName);
                // Now, 'contactName' holds the contact's name.

                // Phone numbers are read from a separate content provider (one contact, many numbers)
                if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // Looks up every phone number of this one contact by its ID; the cursor is
                    // closed after the loop.
                    Cursor pCur = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId},null);
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        AddressRecord contact = new AddressRecord();
                        contact.name = contactName;
                        contact.description = phoneNo;
                        // Stores an upper-cased copy of the name in code, separate from the
                        // display name.
                        contact.code = contactName.toUpperCase();
                        contactList.add(contact);
                    }
                    pCur.close();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return contacts;
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RECEIVE_CONTACT_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadContacts();
                    // Needed because the rows were added after the adapter was attached to the
                    // list view.
                    contactAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

}
