/*
 * Sets up a top-up screen that shows the phone number from the starting intent and hosts
 * PulsaDenomFragment, passing every intent extra to it as fragment arguments. Back-icon clicks and
 * tab changes are handled by PesanNotifBackListener and PesanNotifTabListener. Each listener is
 * given this activity, whose public fields such as fragmentManager, contentFragment and extras
 * they can reach. The system back action returns to PurchasePulsaInputHPActivity and finishes this
 * activity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.notif;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.notif.PesanNotifBackListener;
import app.notif.PesanNotifTabListener;
import app.ui.base.BaseSessionActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaInputHPActivity;
import app.loan.ui.expand.PulsaDenomFragment;
import com.google.android.material.tabs.TabLayout;

public class PesanNotifActivity extends BaseSessionActivity {

    public TextView titleText, phoneNumberText;
    public ImageView backButton;
    public TabLayout tabLayout;
    public Fragment contentFragment = null;

    /**
     * Keeps the startup transaction, which is committed in onCreate; a committed transaction
     * cannot be reused, so any later fragment change needs a new beginTransaction.
     */
    public FragmentTransaction transaction;
    public FragmentManager fragmentManager ;
    public Bundle extras;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558812);

        // The starting intent must carry extras, because they become the fragment's arguments and
        // supply the inputnohp number shown below.
        extras  = getIntent().getExtras();

        titleText = (TextView) findViewById(2131363121);
        titleText.setText("Pulsa Isi Ulang");

        backButton = (ImageView) findViewById(2131361932);
        phoneNumberText = (TextView) findViewById(2131363160);

        tabLayout = (TabLayout) findViewById(2131362975);
        tabLayout.setTabTextColors(Color.parseColor("#b0bec5"), Color.parseColor("#1487d6"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#1487d6"));

        FrameLayout layout=(FrameLayout)findViewById(2131362232);
        contentFragment = new PulsaDenomFragment();
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager
                .beginTransaction();
        transaction.replace(2131362234, contentFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Arguments are set after replace but before commit, which is still before the fragment is
        // attached, so the fragment sees them.
        contentFragment.setArguments(extras);
        transaction.commit();

        backButton.setOnClickListener(new PesanNotifBackListener(this));
        tabLayout.addOnTabSelectedListener(new PesanNotifTabListener(this));
        phoneNumberText.setText(extras.getString("inputnohp"));
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the input screen is then started explicitly and
        // this activity finished, so back always leads to PurchasePulsaInputHPActivity.
        super.onBackPressed();
        Intent i = new Intent(PesanNotifActivity.this, PurchasePulsaInputHPActivity.class);
        startActivity(i);
        finish();
    }
}
