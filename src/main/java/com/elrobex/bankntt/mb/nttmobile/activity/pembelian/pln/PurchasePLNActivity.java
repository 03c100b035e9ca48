/*
 * Shows token denominations in a two-column grid. onCreate parses the "denomPlnList" JSON array
 * from the extras into AmountRecord objects and hands them to PlnProductAdapter, with a
 * PlnActivityHolder built with this activity as the selection listener. formatRupiah and
 * formatDenom turn amounts into display strings. onResult receives network replies and, when
 * typeRequest is "denomHpList", stores the reply in extras.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.transfer.adapter.PlnProductAdapter;
import app.model.AmountRecord;
import app.util.AppUtils;
import app.purchase.pln.listener.PlnActivityBackListener;
import app.purchase.pln.listener.PlnActivityHolder;
import app.net.TaskCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PurchasePLNActivity extends AppCompatActivity implements TaskCallback<Object> {

    /**
     * Products in JSON order; left empty or partly filled when parsing stops early.
     */
    public List<AmountRecord> boughtProducts;
    public PlnProductAdapter.OnPlnProductSelectedListener itemListener;
    public RecyclerView purchasePulsaRv;
    public PlnProductAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public Bundle extras;
    public TextView titleCard, card_no_tv;

    public ImageView btnBack;

    /**
     * Compared in onResult to decide whether a reply is stored in extras.
     */
    public String typeRequest;


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are copied only when present, and the header and list below read from them.
        setContentView(R.layout.activity_pembelian_pulsa_denom);

        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }


        titleCard = (TextView) findViewById(R.id.title_header_tv);
        card_no_tv = (TextView) findViewById(R.id.card_no_tv);

        titleCard.setText("Pulsa PLN");
        // Shows the "inputnopln" extra as the card number line.
        card_no_tv.setText(extras.getString("inputnopln"));


        String hasilresultpost = extras.getString("denomPlnList");

        boughtProducts = new ArrayList<>();

        JSONArray jsonArray = null;

        try {

            jsonArray = new JSONArray(hasilresultpost);

            for (int iList = 0; iList < jsonArray.length(); iList++) {

                AmountRecord boughtProduct = new AmountRecord();

                // getString throws JSONException when a key is missing. JSON names are stored into
                // differently named fields: "price" into fee, "fee" into limit, and "promo" into
                // balance.
                boughtProduct.reference = jsonArray.getJSONObject(iList).getString("providerCode");
                // Every field must be a numeric string, or BigDecimal throws
                // NumberFormatException. After either exception the products parsed so far are
                // still listed.
                boughtProduct.amount = new BigDecimal(jsonArray.getJSONObject(iList).getString("denomination"));
                boughtProduct.fee = new BigDecimal(jsonArray.getJSONObject(iList).getString("price"));
                boughtProduct.limit = new BigDecimal(jsonArray.getJSONObject(iList).getString("fee"));

                boughtProduct.balance = new BigDecimal(jsonArray.getJSONObject(iList).getString("promo"));

                boughtProducts.add(boughtProduct);

            }

        } catch (JSONException | NumberFormatException e) {

        }


        itemListener = new PlnActivityHolder(this);

        // Two columns per row.
        layoutManager = new GridLayoutManager(this, 2);
        purchasePulsaRv = (RecyclerView) findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.pulsa_pln_rv);
        purchasePulsaRv.setLayoutManager(layoutManager);
        // The adapter receives the list built above, together with the selection listener.
        adapter = new PlnProductAdapter(this, boughtProducts, itemListener);
        purchasePulsaRv.setAdapter(adapter);

        btnBack = (ImageView) findViewById(R.id.back_id_iv_kk);

        btnBack.setOnClickListener(new PlnActivityBackListener(this));

    }

    /**
     * Static entry point that formats through formatRupiah on the given activity.
     */
    public static String formatPrice(PurchasePLNActivity selectedActivity, BigDecimal price) {
        return selectedActivity.formatRupiah(price);
    }

    /**
     * No fraction digits are shown, so DecimalFormat rounds half-even to a whole number. Grouping
     * commas are then replaced with dots; for example 20000 becomes "Rp 20,000" and then "Rp
     * 20.000" where the default locale groups with commas.
     */
    public final String formatRupiah(BigDecimal value) {

        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        DecimalFormat decFmt = new DecimalFormat("Rp ###,###,###,###", dfs);
        String rpString = decFmt.format(value).replaceAll(",", ".");
        return rpString;
    }

    /**
     * Swaps "Rp" for "Token" and cuts the last four characters before adding "rb"; for example "Rp
     * 10.000" becomes "Token 10.000" (12 characters), is cut to "Token 10", and ends as "Token
     * 10rb".
     */
    public final String formatDenom(String selectedActivity) {
        String takeToken = selectedActivity.replaceAll("Rp", "Token");
        return takeToken.substring(0, takeToken.length() - 4) + "rb";
    }


    @Override
    public void onResult(Object... objects) {

        String result = (String) objects[0];

        System.out.println("RESULT PLN " +result);


        // Only a reply that AppUtils.handleErrorResponse returns true for is stored.
        if(AppUtils.handleErrorResponse(result, this)){

            if (typeRequest.equals("denomHpList")) {
                extras.putString("denomHpList", result);

            }

        }
    }
}
