/*
 * Activity that only inflates its layout in onCreate, with no further setup or behaviour.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.notif;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DetailPesanActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558792);
    }
}
