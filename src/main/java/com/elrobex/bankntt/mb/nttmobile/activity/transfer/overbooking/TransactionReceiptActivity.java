/*
 * Routes the user away from a transaction receipt according to the 'headertext' extra. onCreate
 * stores that extra in the inherited headerText and wires the done and home buttons. The done
 * button and the system back key both go through onBackPressed, which picks the target screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.CekSttausLoanMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.TransferOnlineMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.TransferSknMenu;

import app.ui.base.ReceiptActivity;

public class TransactionReceiptActivity extends ReceiptActivity {
    @Override
    public void onBackPressed() {
        Intent intent;

        // headerText must be non-null here. Comparisons ignore case, so "DetailHistory" also takes
        // the plain back path with the receipt's exit animation.
        if (headerText.equalsIgnoreCase("detailhistory")) {
            super.onBackPressed();
            overridePendingTransition(R.anim.action_activity_receipt_back_in, R.anim.action_activity_receipt_back_out);

        } else {
            // Each known key picks a menu or home screen; for example, "transferOnline" leads to
            // TransferOnlineMenuActivity and "cekStatusLoan" to CekSttausLoanMenuActivity.
            if (headerText.equalsIgnoreCase("transfer")) {
                intent = new Intent(this, PindahBukuMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else if (headerText.equalsIgnoreCase("transferOnline")) {

                intent = new Intent(this, TransferOnlineMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            } else if (headerText.equalsIgnoreCase("transferSknRtgs")) {
                intent = new Intent(this, TransferSknMenu.class);
            }else if(headerText.equalsIgnoreCase("transferVa")){
                intent = new Intent(this, BerandaActivity.class);

            }  else if (headerText.equalsIgnoreCase("PaymentQris")){
                intent = new Intent(this, BerandaActivity.class);

            } else if (headerText.equalsIgnoreCase("loan")) {
                intent = new Intent(this, BerandaActivity.class);

            }  else if (headerText.equalsIgnoreCase("loanApp")) {
                intent = new Intent(this, BerandaActivity.class);

            }else if(headerText.equalsIgnoreCase("loanAppMerdeka")){
                intent = new Intent(this, BerandaActivity.class);

            }  else if (headerText.equalsIgnoreCase("transaksiBerhasil")) {
                intent = new Intent(this, BerandaActivity.class);

            } else if (headerText.equalsIgnoreCase("Pengajuan Loan")) {
                intent = new Intent(this, BerandaActivity.class);

            } else if (headerText.equalsIgnoreCase("cekStatusLoan")) {
                intent = new Intent(this, CekSttausLoanMenuActivity.class);

            }
            else {
                // An unknown key returns before finish, so back does nothing and the receipt stays
                // visible.
                return;
            }
            // CLEAR_TOP brings an existing instance of the target forward and removes the screens
            // above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        }

        // Both the history path and every matched key end here, so the receipt closes once it is
        // left.
        finish();
    }

    @Override
    public void onClick(View view) {
        // The inherited handling runs first; the done button then follows the same routing as the
        // back key.
        super.onClick(view);
        if (view.getId() == R.id.btn_done) {
            onBackPressed();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must set a layout holding btn_done and back_to_home_btn, since no
        // setContentView happens here.
        super.onCreate(savedInstanceState);
        Button doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        ImageButton backHome = findViewById(R.id.back_to_home_btn);
        backHome.setOnClickListener(this);

        // Bundle keys are case-sensitive, so callers must put the key exactly as 'headertext'.
        headerText = getIntent().getStringExtra("headertext");

        System.out.println("HEADER = " + headerText);

    }
}
