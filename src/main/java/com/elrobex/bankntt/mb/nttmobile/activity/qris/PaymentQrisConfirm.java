/*
 * Confirms a QRIS payment: it shows the bill, tip and total taken from the intent, lets the user
 * pick a source account, asks for a PIN and posts the payment. onCreate parses the inquiry reply
 * and the session account list, fills the summary and computes totalBill. The change button opens
 * AccountPickerSheet, whose onAccountSelected sets selectedPortfolio, and the confirm button
 * starts InputPinActivity under request code 0. That result builds the posting request, which
 * RequestTask sends. onResult opens the receipt under request code 1, and that result passes a
 * navigation flag back to this screen's caller.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.qris;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.fragments.AccountPickerSheet;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentQrisConfirm extends SessionGuardActivity implements AccountPickerSheet.AccountSelectListener, View.OnClickListener, TaskCallback<Object> {
    /**
     * Holds only T, TB, G and GB accounts; positions from the picker sheet index this list.
     */
    public List<Portfolio> portfolioList;
    public TextView portfolioTypeText, accountNumberText, emptyPortfolioText;
    public RelativeLayout bottomSheetLayout;
    public FrameLayout detailFrame;
    public AccountPickerSheet portfolioSheet = new AccountPickerSheet();
    /**
     * Stays null until onAccountSelected runs; the PIN branch reads its field2 as the account to
     * debit.
     */
    public Portfolio selectedPortfolio;
    public TextView phoneText, referenceText, holderNameText, amountText, tipsText, totalText;
    public RelativeLayout amountRow, tipsRow, totalRow;
    /**
     * Taken from the intent extras; onCreate turns a missing or empty billAmount or tipsAmount
     * into "0" before anything parses them.
     */
    public String billAmount, phoneValue, phoneLabel, customerReference, inquiryResult, tipsAmount;
    public String portfolioName, inquiryData,qrType,holderName;
    /**
     * totalBill is the sum shown as the total; tipsPercent comes from the int extra tipsPersen and
     * is 0 when that extra is absent, as with any missing Bundle int.
     */
    public int totalBill,tipsPercent;
    /**
     * inquiryResponse is the whole inquiry reply, inquiryDataJson is its inquiryData string parsed
     * again, and the inquiryData field keeps that string for the posting request.
     */
    public JSONObject inquiryResponse;
    public JSONObject inquiryDataJson;
    /**
     * Holds tipsPercent as a double, used only to format the tip display.
     */
    public double tipsAmountValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Portfolio item;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_qris_confirm);
        Bundle bundle = getIntent().getExtras();
        portfolioName = bundle.getString("portfolio");

        // rest_result is the raw inquiry reply, which must contain an inquiryData member holding
        // JSON text.
        inquiryResult = bundle.getString("rest_result");
        // tagihan carries the bill as a plain integer string; when it is empty or absent it
        // becomes "0" below.
        billAmount = bundle.getString("tagihan");
        System.out.println("ISI TAGIHAN " + billAmount);
        phoneValue = bundle.getString("phone");
        System.out.println("ISI PHONE " + phoneValue);
        tipsAmount = bundle.getString("tips");
        System.out.println("ISI TIPS " + tipsAmount);
        tipsPercent = bundle.getInt("tipsPersen");
        System.out.println("ISI TIPS PERSEN " + tipsPercent);


        customerReference = bundle.getString("customerReference");
        System.out.println("ISI customerReference " + customerReference);
        qrType = getIntent().getStringExtra("qr");
        System.out.println("ISI qrType " + qrType);


        // A missing or empty tip becomes "0", and a missing or empty bill also becomes "0".
        if (tipsAmount != null && !tipsAmount.equalsIgnoreCase("")) {
            if (billAmount == null || billAmount.equalsIgnoreCase("")) {
                billAmount = "0";
            }
        } else {
            tipsAmount = "0";
            if (billAmount == null || billAmount.equalsIgnoreCase("")) {
                billAmount = "0";
            }
        }

        try {
            // If the reply or its inquiryData is not valid JSON, the catch only prints, and these
            // three fields stay null.
            inquiryResponse = new JSONObject(inquiryResult);
            inquiryDataJson = new JSONObject(inquiryResponse.getString("inquiryData"));
            inquiryData = inquiryResponse.getString("inquiryData");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The session portfolioJson value is parsed as a JSON array of accounts. portfolioType,
        // portfolioId, field1 to field4 and isoCurrency are required, while field5 and jointStatus
        // are optional. A missing required field throws and ends the loop, and the accounts
        // already added stay in the list.
        String s = SessionState.instance.portfolioJson;

        try {
            // If portfolioJson is not a JSON array, the catch is reached before the list is
            // created, so on a first call portfolioList stays null.
            JSONArray portfolio1 = new JSONArray(s);
            // An existing list is cleared rather than replaced, so accounts do not pile up if this
            // runs again.
            if (portfolioList == null) {
                portfolioList = new ArrayList<>();
            } else {
                portfolioList.clear();
            }
            for (int i = 0; i < portfolio1.length(); i++) {
                // Each element becomes a new Portfolio; the type filter upper-cases the type, so
                // an element with portfolioType "tb" is kept.
                item = new Portfolio();
                item.portfolioType = portfolio1.getJSONObject(i).getString("portfolioType");
                item.portfolioId = portfolio1.getJSONObject(i).getLong("portfolioId");
                item.field1 = portfolio1.getJSONObject(i).getString("field1");
                item.field2 = portfolio1.getJSONObject(i).getString("field2");
                item.field3 = portfolio1.getJSONObject(i).getString("field3");
                item.field4 = portfolio1.getJSONObject(i).getString("field4");
                if (portfolio1.getJSONObject(i).has("field5")) {
                    item.field5 = portfolio1.getJSONObject(i).getString("field5");
                }
                item.isoCurrency = portfolio1.getJSONObject(i).getString("isoCurrency");
                if (portfolio1.getJSONObject(i).has("jointStatus")) {
                    item.jointStatus = portfolio1.getJSONObject(i).getString("jointStatus");
                }
                // The picker sheet lists only T, TB, G and GB accounts, and its position indexes
                // this list in onAccountSelected.
                if (Arrays.asList("T", "TB", "G", "GB").contains(item.portfolioType.toUpperCase()))
                    portfolioList.add(item);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // button_change and button_confirm both route to onClick.
        TextView r = (TextView) findViewById(R.id.button_change);
        r.setOnClickListener(this);

        bottomSheetLayout = (RelativeLayout) findViewById(R.id.bottom_sheet);
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        ((TextView) findViewById(R.id.label_detail_top)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.label_detail_bottom)).setVisibility(View.GONE);

        portfolioTypeText = (TextView) findViewById(R.id.portfolio_type);
        accountNumberText = (TextView) findViewById(R.id.account_number);
        emptyPortfolioText = (TextView) findViewById(R.id.no_portfolio);
        detailFrame = (FrameLayout) findViewById(R.id.detail_content);
        ImageView back = (ImageView) findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Until an account is chosen, the empty-account text shows and the account details stay
        // hidden; onAccountSelected swaps them.
        emptyPortfolioText.setVisibility(View.VISIBLE);
        portfolioTypeText.setVisibility(View.GONE);
        accountNumberText.setVisibility(View.GONE);
        detailFrame.setVisibility(View.GONE);
        referenceText = (TextView) findViewById(R.id.reference_number);
        referenceText.setText(customerReference);
        holderNameText = (TextView) findViewById(R.id.holder_name);
        holderNameText.setText(holderName);

        phoneText = (TextView) findViewById(R.id.dest_account_number);
        phoneText.setText(phoneValue);

        amountRow = (RelativeLayout) findViewById(R.id.amount_row);
        tipsRow = (RelativeLayout) findViewById(R.id.tips_row);
        RelativeLayout fee_row = (RelativeLayout) findViewById(R.id.fee_row);
        totalRow = (RelativeLayout) findViewById(R.id.total_row);
        amountText = (TextView) findViewById(R.id.amount);
        tipsText = (TextView) findViewById(R.id.tips);
        TextView feeText = (TextView) findViewById(R.id.fee);
        totalText = (TextView) findViewById(R.id.total);

        ((Button) findViewById(R.id.button_confirm)).setOnClickListener(this);

        // The sheet gets the portfolio extra as its own argument before it is ever shown.
        Bundle args = new Bundle();
        args.putString("portfolio", portfolioName);
        portfolioSheet.setArguments(args);

        // A non-zero bill is formatted with AppUtils.formatRupiah after Integer.parseInt, which
        // throws on anything but a plain integer, for example "15000.50"; a zero bill shows as
        // 0.00.
        if (!billAmount.equalsIgnoreCase("0")) {
            amountRow.setVisibility(View.VISIBLE);
            totalRow.setVisibility(View.VISIBLE);
            amountText.setText(AppUtils.formatRupiah(Integer.valueOf(Integer.parseInt(billAmount))));

        } else {
            amountRow.setVisibility(View.VISIBLE);
            totalRow.setVisibility(View.VISIBLE);
            amountText.setText("0.00");
        }
        // The tip shown follows this order: a non-zero tips string comes first; otherwise a
        // non-zero tipsPercent is shown with two decimal places in the default locale's format;
        // otherwise 0.00 is shown. Every branch makes the tip and total rows visible.
        if (!tipsAmount.equalsIgnoreCase("0")) {
            tipsRow.setVisibility(View.VISIBLE);
            totalRow.setVisibility(View.VISIBLE);
            tipsText.setText(AppUtils.formatRupiah(Integer.valueOf(Integer.parseInt(tipsAmount))));

        } else if (tipsPercent != 0) {
            tipsRow.setVisibility(View.VISIBLE);
            totalRow.setVisibility(View.VISIBLE);
            tipsAmountValue = Double.valueOf(tipsPercent);
            System.out.println("ISI PARSE TIPS "+tipsAmountValue);
            DecimalFormat twoDForm = new DecimalFormat("#,###.00");
            tipsText.setText(twoDForm.format(tipsAmountValue));
        } else {
            tipsRow.setVisibility(View.VISIBLE);
            totalRow.setVisibility(View.VISIBLE);
            tipsText.setText("0.00");
        }
        // A non-zero tipsPercent is added to the bill as a plain amount and the tips string is
        // ignored; for example, bill "20000" with tipsPercent 10 gives 20010.
        if (tipsPercent != 0) {
            totalBill = Integer.parseInt(billAmount) + tipsPercent ;
            System.out.println("totalTagihan " +totalBill);
        } else if (billAmount != null || tipsAmount != null || !billAmount.equalsIgnoreCase("") || !tipsAmount.equalsIgnoreCase("")) {
            if (billAmount != null && tipsAmount != null || !billAmount.equalsIgnoreCase("") || !tipsAmount.equalsIgnoreCase("")) {
                totalBill = Integer.parseInt(billAmount) + Integer.parseInt(tipsAmount);
                System.out.println("totalTagihan " +totalBill);
            } else if (billAmount == null && billAmount.equalsIgnoreCase("")) {
                totalBill = Integer.parseInt(tipsAmount);
                System.out.println("totalTagihan " +totalBill);
            } else {
                totalBill = Integer.parseInt(billAmount);
                System.out.println("totalTagihan " +totalBill);

            }
        }
        totalText.setText(String.valueOf(AppUtils.formatRupiah(Integer.valueOf(totalBill))));
    }

    @Override
    public void onAccountSelected(int position) {
        System.out.println("ISI posisi ");
        selectedPortfolio = portfolioList.get(position);
        emptyPortfolioText.setVisibility(View.GONE);
        detailFrame.setVisibility(View.VISIBLE);
        portfolioTypeText.setVisibility(View.VISIBLE);
        portfolioTypeText.setText(selectedPortfolio.field1);
        accountNumberText.setVisibility(View.VISIBLE);
        accountNumberText.setText(selectedPortfolio.field2);
    }

    @Override
    public void onResult(Object... result) {
        String responseString = (String) result[0];
        if (AppUtils.handleTransactionResult(responseString, this)) {
            Intent intent = new Intent(this, TransactionReceiptActivity.class);
            intent.putExtra("portfolio", selectedPortfolio);
            intent.putExtra("headertext", "PaymentQris");
            intent.putExtra("rest_result", responseString);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resultString;
        // The PIN must not be blank and then be at least 6 characters. Each failure shows its own
        // dialog and sends nothing.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The PIN arrives as the pin extra; for example, "12345" fails the length check
                // and "123456" passes.
                resultString = data.getStringExtra("pin");
                if (AppUtils.isNotBlank(resultString)) {
                    if (resultString.length() >= 6) {
                        // inputAmount carries the bill string and inputTips the tip that the total
                        // above adds to it.
                        String tag = billAmount;
                        // For example, tipsPercent 10 sends "10", while tipsPercent 0 with tips
                        // "2500" sends "2500".
                        String merchant = tipsPercent != 0 ? String.valueOf(tipsPercent) : tipsAmount;
                        String deviceId = AppUtils.getDeviceSignature(this);
                        JSONObject json = new JSONObject();
                        StringBuilder url = new StringBuilder();
                        try {
                            // Runs before the request is built; a JSONException thrown here skips
                            // the send.
                            validateInquiry();

                            JSONObject inquiry = new JSONObject(inquiryData);
                            if (!qrType.equals("QRIS1") && !qrType.equals("QRIS2") && !qrType.equals("QRIS3")) {
                                qrType.equals("QRIS4");
                            }
                            // every QR type sends the inquiry data with the selected account
                            inquiry.put("accountNumber", selectedPortfolio.field2);
                            json.put("inquiryData", inquiry.toString());
                            json.put("inputAmount", tag);
                            json.put("inputTips", merchant);
                            System.out.println("JSON INI "+json.toString());
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                            nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
                            String param = "==== url : " + url.toString() + "   param : " + nameValuePairs.toString();
                            url.append("https://mobile-banking.example/ib/rest/").append("payment/postingQrisPost");
                            String string = "url : " +url+"   param : " +nameValuePairs.toString() + " pin : "+resultString;
                            // RequestTask gets the URL, the constant 2, the session key, the PIN,
                            // the JSON body and the form pairs; its reply comes back to onResult.
                            new RequestTask(this, this).execute(url.toString(),2, sessionKey, resultString, json.toString(), nameValuePairs);
                        } catch (JSONException e) {
                            // Any JSON error above is only printed, and nothing is sent.
                            e.printStackTrace();
                        }
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.dlg_alert_title_failed))
                                .setMessage(getString(R.string.confirmation_pin_error))
                                .setNeutralButton(getString(R.string.dlg_close), null).show();
                    }
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.dlg_alert_title_failed))
                            .setMessage(getString(R.string.validation_pin))
                            .setNeutralButton(getString(R.string.dlg_close), null)
                            .show();
                }
            }
        } else if (requestCode == 1) {
            // The receipt screen returns at most one navigation flag. The first key found, in the
            // order below, is copied with the value "true" into a new result, and this screen
            // finishes with RESULT_OK so the flag travels further back. With no extras, or none of
            // these keys, the screen stays open.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Intent intent;
                    String key;
                    String wantToLogout = "wantLogout";
                    String wantToHome = "wantHome";
                    String wantToAccountMain = "wantAccountMain";
                    String wantInbox = "wantInbox";
                    String wantAdmin = "wantAdmin";
                    String wantLocation = "wantLocation";
                    String wantMessage = "wantMessage";
                    if (data.getExtras().getString(wantToLogout) != null) {
                        key = wantToLogout;
                        intent = new Intent();
                    } else if (data.getExtras().getString(wantToHome) != null) {
                        key = wantToHome;
                        intent = new Intent();
                    } else if (data.getExtras().getString(wantToAccountMain) != null) {
                        key = wantToAccountMain;
                        intent = new Intent();
                    } else if (data.getExtras().getString(wantInbox) != null) {
                        key = wantInbox;
                        intent = new Intent();
                    } else if (data.getExtras().getString(wantAdmin) != null) {
                        key = wantAdmin;
                        intent = new Intent();
                    } else if (data.getExtras().getString(wantLocation) != null) {
                        key = wantLocation;
                        intent = new Intent();
                    } else if (data.getExtras().getString(wantMessage) != null) {
                        key = wantMessage;
                        intent = new Intent();
                    } else {
                        return;
                    }
                    intent.putExtra(key, "true");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The change button shows the account picker, which reports the chosen position through
        // onAccountSelected.
        if (v.getId() == R.id.button_change) {
            portfolioSheet.show(getSupportFragmentManager(), portfolioSheet.getTag());
        } else if (v.getId() == R.id.button_confirm) {
            // Confirmation is stopped with a dialog while the account number text equals "0";
            // otherwise the PIN screen opens under request code 0.
            if (accountNumberText.getText().equals("0")) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dlg_alert_title_failed))
                        .setMessage(getString(R.string.validation_account_origin))
                        .setNeutralButton(getString(R.string.dlg_close), null).show();
                return;
            }
            Intent intent = new Intent(this, InputPinActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Called just before the posting request is built; its body is empty here, and being public
     * and non-final it can be overridden to stop the send by throwing JSONException.
     */
    public void validateInquiry() throws JSONException {

    }

}
