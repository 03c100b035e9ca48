/*
 * Shows the prepaid top-up screen for one phone number and one biller, fetches that biller's
 * denomination list, and hosts the list in a fragment. onCreate reads the intent extras and
 * normalises the phone number. It then binds the header views, wires the back, data and
 * denomination listeners, and calls requestDenomList. That request runs through HttpPostTask,
 * which reports back to onResult. The requestType field tells onResult which list arrived, so it
 * must be set before each request is sent. onResult sets which rows show, copies the result into
 * extrasBundle and swaps PulsaDenomFragment or DataDenomFragment into main_content.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.BaseSessionActivity;
import app.ui.purchase.listeners.PulsaBackListener;
import app.ui.purchase.listeners.PulsaDenomRequestListener;
import app.ui.purchase.listeners.PulsaOperatorListener;
import app.loan.ui.expand.DataDenomFragment;
import app.loan.ui.expand.PulsaDenomFragment;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PurchasePulsaActivity extends BaseSessionActivity implements TaskCallback<Object> {
    /**
     * Holds the intent's extras so onResult can add the fetched list and header values to them and
     * hand them to the fragment as arguments.
     */
    public Bundle extrasBundle;
    public String selectedBiller;
    public String billerCode = "";
    public String rawPhoneNumber, formattedPhone;
    /**
     * Tags the request in flight as "denomPRE" or "denomDAT"; onResult branches on it, and any
     * other value leaves the response unused.
     */
    public String requestType;
    public Fragment currentFragment = null;
    public TextView titleText, providerNameView, phoneNumberView, firstValueView, secondValueView, thirdValueView, fourthValueView;
    public ImageView logoImage, backIcon, firstIconView, secondIconView;
    public String restResult;
    public String productName;
    public String productCode;
    public String transactionType;
    public Portfolio portfolio;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_purchase_pulsa_activity);

        // Everything below, including the denomination request, runs only when the intent carries
        // extras; without them the screen keeps its bare layout.
        if (getIntent().getExtras() != null) {
            extrasBundle = getIntent().getExtras();
            Bundle data = getIntent().getExtras();

            System.out.println("MASUK DATA PULSA");
            restResult = data.getString("rest_result");
            System.out.println("ISI JSON DI SINI");
            rawPhoneNumber = data.getString("inputnohp");
            System.out.println("ISI PHONENUMBER DI SINI");
            // The number is shown with a leading 0 instead of the +62 country prefix, so
            // "+6281234567890" becomes "081234567890"; any other number is shown as given.
            if(rawPhoneNumber != null ){
                String cekNoHP=rawPhoneNumber.substring(0, 3);
                if (cekNoHP.equalsIgnoreCase("+62")) {
                    String noHPBaru = rawPhoneNumber.replace("+62", "0");
                    formattedPhone = noHPBaru;
                    System.out.println("ISI PHONENUMBER REPLACE");
                } else {
                    formattedPhone = rawPhoneNumber;
                    System.out.println("ISI PHONENUMBER REPLACE ELSE");
                }

            }
            productName = data.getString("productName");
            productCode =  data.getString("productCode");
            System.out.println("ISI PRODUCTNAME DI SINI "+productName);
            System.out.println("ISI PRODUCTCODE DI SINI "+productCode);
            transactionType = data.getString("transactionType");
            System.out.println("ISI transactionType DI SINI "+transactionType);
            portfolio = (Portfolio)data.getParcelable("portfolio");
            System.out.println("ISI PORT DI SINI");
            billerCode = data.getString("billerCode");
            System.out.println("ISI BILLERCODE DI SINI "+billerCode);

            titleText = findViewById(R.id.title_text);
            titleText.setText("Pulsa Isi Ulang");

            backIcon = findViewById(R.id.h_back);


            phoneNumberView = findViewById(R.id.phone_number);
            providerNameView = findViewById(R.id.provider_name);
            logoImage = findViewById(R.id.provider_logo);
            firstValueView = findViewById(R.id.pulsa_denom);
            secondValueView = findViewById(R.id.rp_price);
            thirdValueView = findViewById(R.id.kuotadata_denom);
            fourthValueView = findViewById(R.id.pulsa_price);
            firstIconView = findViewById(R.id.icon_arrow_biller_pulsa);
            secondIconView = findViewById(R.id.icon_arrow_biller_data);
            // Sets the default rows before the request returns, so the pulsa denomination and
            // price rows show while the list loads.
            this.applyLayoutForBiller();

            FrameLayout operatorForm = findViewById(R.id.operator_form);

            phoneNumberView.setText(formattedPhone);

            // Maps the five known biller codes to a provider name; any other code leaves the name
            // view as laid out.
            selectedBiller = billerCode;
            // logoId arrives here as an int extra; onResult later stores it in extrasBundle as a
            // string, which the detail screen parses back.
            logoImage.setImageResource(getIntent().getExtras().getInt("logoId"));
            if(selectedBiller.equals("ISAT")){
                providerNameView.setText("Indosat Ooredoo");
            }else if(selectedBiller.equals("SMRT")){
                providerNameView.setText("Smartfren");
            }else if(selectedBiller.equals("THRE")){
                providerNameView.setText("Three");
            }else if(selectedBiller.equals("TSEL")){
                providerNameView.setText("Telkomsel");
            }else if(selectedBiller.equals("XL")){
                providerNameView.setText("XL/Axis Prepaid");
            }

            String code = billerCode;
            backIcon.setOnClickListener(new PulsaBackListener(this));

            // Both listeners get the same biller code, so a later data or denomination request
            // targets the biller shown on this screen.
            thirdValueView.setOnClickListener(new PulsaOperatorListener(this, code));

            fourthValueView.setOnClickListener(new PulsaDenomRequestListener(this, code));

            this.requestDenomList(billerCode);
        }
    }

    /**
     * Posts the customer id, device signature, session id, the portfolio's field2 as account
     * number, transaction type 92, the biller code and product PRE as a form entity to the
     * denomination endpoint. It sets requestType to "denomPRE" first, so the reply reaches the
     * pulsa branch of onResult. An encoding failure is only printed, and then no request is sent.
     */
    public final void requestDenomList(String billCode) {
        this.requestType = "denomPRE";

        IdentityRecord record = new LocalRecordStore(this).loadRecord();
        String deviceSignature = AppUtils.getDeviceSignature(this);
        StringBuilder pngUrl = new StringBuilder();
        pngUrl.append("https://ibank.example/ib/rest/");
        pngUrl.append("purchase/getHpDenomListPost");

        try {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", deviceSignature));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("accountNumber", this.portfolio.field2));
            params.add(new BasicNameValuePair("transactionType", "92"));
            params.add(new BasicNameValuePair("billerCode", billCode));
            params.add(new BasicNameValuePair("productCode", "PRE"));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            String logMsg = pngUrl.toString() + "=======" + params.toString();
            // The request runs asynchronously and calls this activity's onResult with the response
            // text as its first result.
            new HttpPostTask(this, this).execute(pngUrl.toString(), 2, entity);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(Object... results) {
        String result = (String) results[0];

        System.out.println("RESULT DI PULSA");

        // Nothing on screen changes unless AppUtils.handleErrorResponse accepts the response.
        if (AppUtils.handleErrorResponse(result, this)) {
            if (this.requestType.equals("denomPRE")) {
                System.out.println("MASUK ONTASK denomPRE");
                // For biller SMRT only the pulsa denomination row and its arrow show, with no
                // price or data rows; every other biller gets the default layout.
                if (this.billerCode.equalsIgnoreCase("SMRT")) {
                    firstValueView.setVisibility(View.VISIBLE);
                    firstIconView.setVisibility(View.VISIBLE);

                    thirdValueView.setVisibility(View.GONE);
                    fourthValueView.setVisibility(View.GONE);

                    secondValueView.setVisibility(View.GONE);
                    secondIconView.setVisibility(View.GONE);
                } else {
                    this.applyLayoutForBiller();
                }

                // The fragment reads the list and header data from these keys; logoId is stored as
                // a string here, not as the int the intent held.
                this.extrasBundle.putString("denomHpList", result);
                this.extrasBundle.putString("inputnohp", this.formattedPhone);
                this.extrasBundle.putString("billerCode", this.billerCode);
                this.extrasBundle.putString("transactionType", transactionType);
                this.extrasBundle.putString("logoId", String.valueOf(getIntent().getExtras().getInt("logoId")));

                currentFragment = new PulsaDenomFragment();

                titleText.setText("Pulsa Isi Ulang");

                currentFragment.setArguments(this.extrasBundle);
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.replace(R.id.main_content, currentFragment);
                // fragment open transition
                tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                tx.commit();
            } else if (this.requestType.equals("denomDAT")) {
                System.out.println("MASUK ONTASK denomDAT");

                firstValueView.setVisibility(View.GONE);
                firstIconView.setVisibility(View.GONE);

                thirdValueView.setVisibility(View.VISIBLE);
                fourthValueView.setVisibility(View.GONE);

                secondValueView.setVisibility(View.VISIBLE);
                secondIconView.setVisibility(View.VISIBLE);

                this.extrasBundle.putString("denomPaketList", result);
                this.extrasBundle.putString("inputnohp", this.formattedPhone);
                this.extrasBundle.putString("billerCode", this.billerCode);
                this.extrasBundle.putString("transactionType", "93");
                this.extrasBundle.putString("logoId", String.valueOf(getIntent().getExtras().getInt("logoId")));

                currentFragment = new DataDenomFragment();

                titleText.setText("Paket Data");

                currentFragment.setArguments(this.extrasBundle);
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.replace(R.id.main_content, currentFragment);
                // fragment open transition
                tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                tx.commit();
            }
        }
    }

    /**
     * Static entry that re-runs the pulsa denomination request on the given activity for the given
     * biller code.
     */
    public static void startDenomRequest(PurchasePulsaActivity activity, String code) {
        activity.requestDenomList(code);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the default visibility: the pulsa denomination row with its arrow and the pulsa price
     * row show, while the data row, the rp price row and the data arrow are hidden.
     */
    public final void applyLayoutForBiller() {
        this.firstValueView.setVisibility(View.VISIBLE);
        this.firstIconView.setVisibility(View.VISIBLE);
        this.thirdValueView.setVisibility(View.GONE);
        this.fourthValueView.setVisibility(View.VISIBLE);
        this.secondValueView.setVisibility(View.GONE);
        this.secondIconView.setVisibility(View.GONE);
    }
}
