/*
 * Lets the user pick a phone number from the device contacts. onCreate queries only phone rows,
 * sorted by display name, and turns each one into an AddressRecord holding the name, the number
 * and a two-letter label. It shows these through BankListAdapter and attaches a search watcher
 * that receives this activity. Picking a contact stores its number in the received extras as
 * "phonenum" and returns to PaymentPascaInputHPActivity. Pressing back, or dismissing the dialog
 * shown when no contact could be read, also returns there, with the extras unchanged.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.appcompat.app.AppCompatActivity;

import app.transfer.adapter.BankListAdapter;
import app.model.AddressRecord;
import app.ui.payment.PaymentPilihKontakSearchWatcher;

import java.util.ArrayList;
import java.util.List;

public class PaymentPilihKontakActivity extends AppCompatActivity {

    public TextView titleView;
    public ImageView backButton;
    public RecyclerView contactList;
    public Bundle extras;
    public List<AddressRecord> contacts;
    public List<AddressRecord> pendingContacts = new ArrayList<>();
    public String pendingNumber;
    public LinearLayoutManager layoutManager;
    public BankListAdapter adapter;
    public int selectedPosition;
    public BankListAdapter.BankSelectListener contactListener;
    public EditText searchField;

    /**
     * Returns to the phone input screen and passes the original extras back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(PaymentPilihKontakActivity.this, PaymentPascaInputHPActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosebank);

        if(getIntent().getExtras() != null)
            extras = getIntent().getExtras();

        titleView = (TextView)findViewById(R.id.textViewHeaderTitle);
        titleView.setText("Pilih Kontak");

        backButton = (ImageView)findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        contactList = (RecyclerView)findViewById(R.id.recyclerContactList);
        contacts = new ArrayList<>();

        contacts.clear();
        boolean contactRead = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            Uri uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
            // Contactables returns email rows as well as phone rows, so only phone rows are asked
            // for: NUMBER reads the shared data column, which for an email row holds the address.
            Cursor phones = getContentResolver().query(uri, null, ContactsContract.Data.MIMETYPE + " = ?", new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            // Contacts count as read only when the cursor exists and has at least one row; a null
            // cursor or an empty result leads to the alert dialog below.
            if(phones != null && phones.getCount() > 0){
                contactRead = true;
                while(phones.moveToNext()){
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Takes up to two leading characters and uppercases them, so a name starting
                    // with "ka" gives "KA" and a one-letter name keeps just that letter.
                    String label = name.substring(0, Math.min(2, name.length()));

                    AddressRecord contact = new AddressRecord();
                    contact.name = name;
                    // description holds the phone number, and the select listener reads it back
                    // from there.
                    contact.description = phoneNumber;
                    contact.code = label.toUpperCase();

                    contacts.add(contact);
                }
                phones.close();
            }
        }

        if(contactRead) {
            contactListener = new BankListAdapter.BankSelectListener() {
                @Override
                public void onBankSelected(final AddressRecord bank) {
                    Intent intent = new Intent(PaymentPilihKontakActivity.this, PaymentPascaInputHPActivity.class);

                    // The number is added to the incoming extras in place, so every other extra is
                    // passed on to the input screen as well.
                    extras.putString("phonenum", bank.description);

                    intent.putExtras(extras);
                    startActivity(intent);
                    finish();

                }
            };

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            contactList.setLayoutManager(layoutManager);
            // The adapter receives the same list instance that was filled above.
            adapter = new BankListAdapter(this, (List<AddressRecord>) contacts, contactListener);
            contactList.setAdapter(adapter);

            searchField = (EditText)findViewById(R.id.searchField);
            searchField.addTextChangedListener(new PaymentPilihKontakSearchWatcher(this));

        } else {
            // The dialog's only button goes back to the phone input screen with the original
            // extras.
            new AlertDialog.Builder(PaymentPilihKontakActivity.this)
                    .setTitle(getString(R.string.title_attention))
                    .setMessage("Tidak dapat mengambil contact")
                    .setNeutralButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PaymentPilihKontakActivity.this, PaymentPascaInputHPActivity.class);
                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
        }
    }

}
