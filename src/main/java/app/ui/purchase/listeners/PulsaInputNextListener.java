/*
 * Opens PurchasePulsaActivity with the number, biller code, operator icon, portfolio account,
 * whole portfolio and transactionType "92" as extras. The input screen is not finished, so it
 * stays below the new screen.
 */
package app.ui.purchase.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaInputHPActivity;

import app.util.AppHelper;

import java.io.PrintStream;

/**
 * Starts the pulsa purchase screen with the entered mobile number.
 */
public class PulsaInputNextListener implements View.OnClickListener {

    public final PurchasePulsaInputHPActivity activity;

    public PulsaInputNextListener(PurchasePulsaInputHPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        System.out.println("masukkkkkk tester");
        // With an empty billerCode the click only prints the line above. billerCode itself must be
        // non-null.
        if (!activity.billerCode.equals("")) {
            Intent intent = new Intent(activity, PurchasePulsaActivity.class);
            // The null test is on phoneNumber, but the value sent when it passes is
            // normalizedPhone. Otherwise the raw text of phoneInput is sent.
            intent.putExtra("inputnohp", activity.phoneNumber != null ? activity.normalizedPhone : activity.phoneInput.getText().toString());
            intent.putExtra("billerCode", activity.billerCode);
            intent.putExtra("logoId", activity.operatorIconRes);
            PrintStream out = System.out;
            // The account (field2) is printed to standard output before being sent as
            // accountDefault. A null selectedPortfolio throws here.
            AppHelper.appendAndPrint(AppHelper.startLog("ISI PORT "), activity.selectedPortfolio.field2, out);
            intent.putExtra("accountDefault", activity.selectedPortfolio.field2);
            intent.putExtra("portfolio", activity.selectedPortfolio);
            // This is "92", whereas PulsaDenomRequestListener uses "93" for its data denomination
            // request.
            intent.putExtra("transactionType","92");
            activity.startActivity(intent);
        }
    }
}
