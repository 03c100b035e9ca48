/*
 * Shows the success receipt for a prepaid PLN token purchase, and lets the user save it as a
 * favourite, save the receipt as an image or share a screenshot. onCreate reads the launching
 * intent's extras, turns the "plnPost" JSON array into receiptItems and builds one row per item
 * inside layout_plnpost, then hands this activity to four click listeners. showBottomSheet opens a
 * TextInputSheet. Its entered text reaches onTextEntered, which posts the purchase details with
 * that text as a note to the saveFavouritePost endpoint, and the reply returns through onResult.
 * captureReceipt renders receipt_layout for saveBitmapToGallery, while captureAndShareScreenshot
 * captures the whole window and opens it through shareImageFile. extras and portfolioData are set
 * in onCreate and read later by onTextEntered and onBackPressed.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.fragments.TextInputSheet;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.purchase.pln.listener.PlnSuccessBackListener;
import app.purchase.pln.listener.PlnSuccessConfirmListener;
import app.purchase.pln.listener.PlnSuccessHomeListener;
import app.purchase.pln.listener.PlnSuccessSheetListener;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;
import app.util.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onTextEntered and onResult are the callbacks of the two implemented interfaces, and
 * onTextEntered passes this activity as the callback when it starts HttpPostTask.
 */
public class PurchasePLNSuccessActivity extends BaseSessionActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {

    public LinearLayout layoutShare;
    public LinearLayout layoutDetail;

    /**
     * Starts as "no" and changes only in the below-Android-Q branch of saveBitmapToGallery, which
     * stores the written file's path here.
     */
    public String savedFilePath = "no";

    /**
     * Builds the favourite-save request from the current purchase. The account is
     * portfolioData.field2 with its isoCurrency, the provider, denomination and meter number come
     * from the intent extras, and inputText becomes destinationNote. It needs onCreate to have set
     * extras and portfolioData, and extras must hold "inputnopln" because that value is trimmed
     * directly.
     */
    @Override
    public void onTextEntered(String inputText) {
        // The toast appears before the request is even built, so it shows whatever the server
        // later answers.
        Toast.makeText(this, "Saved as " + inputText, Toast.LENGTH_SHORT).show();

        String deviceId = AppUtils.getDeviceSignature(this);
        JSONObject transactionObject = new JSONObject();
        StringBuilder s = new StringBuilder();
        LocalRecordStore localRecordStore = new LocalRecordStore(this);
        // The stored identity record supplies the customerId form field, taken from its minAmount
        // as text.
        IdentityRecord identityRecord = localRecordStore.loadRecord();
        try {

            transactionObject.put("accountNumber", portfolioData.field2);
            transactionObject.put("billerCode", "PLN");
            transactionObject.put("productCode","PRE");
            transactionObject.put("providerCode", extras.getString("providerCode"));
            transactionObject.put("denomination", extras.getString("tokenDenom"));
            transactionObject.put("customerReference", extras.getString("inputnopln").trim());
            transactionObject.put("currencyCode", portfolioData.isoCurrency);
            transactionObject.put("save", false);
            transactionObject.put("destinationNote", inputText);
            transactionObject.put("transactionType", "91");

            s.append("https://mobile-bank.example/ib/rest/").append("purchase/saveFavouritePost");
            // The form has four fields: the whole transaction travels as one JSON string in
            // "json", next to the customer, device and session identifiers.
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            nameValuePairs.add(new BasicNameValuePair("json", transactionObject.toString()));
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
            String url = s.toString();
            String s1 = s.toString() + "=======" + nameValuePairs.toString();

                    // The server's answer is delivered to onResult on this activity.
                    new HttpPostTask(this, this).execute(
                            url,2, urlEncodedFormEntity);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key/value pairs parsed from the "plnPost" extra in onCreate. This stays null when the intent
     * had no extras or no "plnPost".
     */
    public List<NameValue> receiptItems;
    public Portfolio portfolioData;
    public ImageView imageStatus;
    public TextView titleView;
    public LinearLayout receiptLayout;


    public Bundle extras;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pln_success);
        receiptLayout = (LinearLayout) findViewById(R.id.receipt_layout);
        // Without extras, the receipt rows are skipped and extras and portfolioData stay null, yet
        // the title, icon and listeners below are still set up.
        if (getIntent().getExtras() != null) {

            extras = getIntent().getExtras();
            portfolioData = (Portfolio) getIntent().getExtras().getParcelable("portfolio");
            String resultdata = extras.getString("plnPost");

            if (resultdata != null) {

                List<NameValue> nameValues = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    // Each element must be an object, and a missing "key" or "value" becomes an
                    // empty string; both are trimmed. For example, [{"key":"Token ","value":"
                    // 1234"},{"value":"x"}] yields ("Token","1234") and ("","x"). A parse error
                    // ends the loop but keeps the pairs read so far.
                    jsonArray = new JSONArray(resultdata);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String key = jsonArray.getJSONObject(i).has("key") ? jsonArray.getJSONObject(i).getString("key").trim() : "";
                        String value = jsonArray.getJSONObject(i).has("value") ? jsonArray.getJSONObject(i).getString("value").trim() : "";
                        nameValues.add(new NameValue(key,value));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                receiptItems = nameValues;
                LinearLayout z = (LinearLayout) findViewById(R.id.layout_plnpost);

                // All rows go into one vertical container built off screen, which is added to
                // layout_plnpost once, after the loop.
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                AppHelper.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,layout);
                // "#center#" rows show only their value, centred; other rows show key and value side by side
                for (NameValue nameValue : receiptItems) {
                    if (!"#center#".equals(nameValue.key)) {

                        LinearLayout linearLayoutRow = new LinearLayout(this);
                        linearLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayoutRow.setGravity(Gravity.CENTER_VERTICAL);
                        linearLayoutRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView tvKey = (TextView) getLayoutInflater().inflate(R.layout.item_receipt_type_text, null);
                        // Key and value cells are passed the same MATCH_PARENT width and weight
                        // 1.0. The 20 px inner margin on each side leaves 40 px between them.
                        LinearLayout.LayoutParams keyParams = AppHelper.setTextAndParams(nameValue.key,tvKey,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
                        keyParams.setMargins(0,0,20,0);
                        tvKey.setLayoutParams(keyParams);

                        TextView tvValue = (TextView) getLayoutInflater().inflate(R.layout.item_receipt_value_text, null);
                        LinearLayout.LayoutParams valueParams = AppHelper.setTextAndParams(nameValue.value,tvValue,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
                        valueParams.setMargins(20,0,0,0);
                        tvValue.setLayoutParams(valueParams);

                        linearLayoutRow.addView(tvKey);
                        linearLayoutRow.addView(tvValue);
                        layout.addView(linearLayoutRow);
                    } else {

                        LinearLayout linearLayoutRow = new LinearLayout(this);
                        linearLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayoutRow.setGravity(Gravity.CENTER);
                        linearLayoutRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // A centred row drops the key and shows only the trimmed value in its own
                        // centred text style.
                        TextView tvValue = (TextView) getLayoutInflater().inflate(R.layout.item_receipt_type_center, null);
                        tvValue.setText(nameValue.value.trim());
                        linearLayoutRow.addView(tvValue);
                        layout.addView(linearLayoutRow);
                    }
                }
                z.addView(layout);
            }
        }
        titleView = findViewById(R.id.title);
        imageStatus = findViewById(R.id.result_message_image);
        titleView.setText("Transaksi Berhasil");
        imageStatus.setImageResource(R.mipmap.icon_successed);


        TextView message = findViewById(R.id.result_message_status);
        TextView to = findViewById(R.id.result_message_to);
        TextView accountTo = findViewById(R.id.result_message_to_value);
        TextView amount = findViewById(R.id.result_message_amount_value);
        TextView nominal = findViewById(R.id.result_message_nominal_value);
        TextView transactiondate = findViewById(R.id.result_message_time_value);
        TextView note = findViewById(R.id.result_message_note_value);
        TextView transactionNumber = findViewById(R.id.result_message_trx_number);
        TextView transactionRef = findViewById(R.id.result_message_reference_number_value);
        TextView transactionInfo = findViewById(2131363195);


        buttonSave = findViewById(R.id.saveHomeSuccessPurchase);
        layoutHome = findViewById(R.id.back_img_success);
        layoutShare = findViewById(R.id.layout_share);
        layoutDetail = findViewById(R.id.detail_layout_purchase);

        buttonSave.setOnClickListener(new PlnSuccessHomeListener(this));
        layoutHome.setOnClickListener(new PlnSuccessBackListener(this));
        layoutShare.setOnClickListener(new PlnSuccessConfirmListener(this));
        layoutDetail.setOnClickListener(new PlnSuccessSheetListener(this));
    }
    /**
     * Set by captureReceipt and read by the below-Android-Q branch of saveBitmapToGallery, so it
     * is null until captureReceipt has run.
     */
    public Context appContext;
    public void showBottomSheet(View view) {

        TextInputSheet modalbottomsheet = new TextInputSheet();
        modalbottomsheet.show(getSupportFragmentManager(),
                "ActionBottomDialog");
    }

    /**
     * Sets appContext first because saveBitmapToGallery needs it below Android Q. It then renders
     * receipt_layout and saves it under the text form of the current Date.
     */
    public void captureReceipt() {
        appContext = getApplicationContext();
        Date date = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");

        try {
            // draw the receipt view into a bitmap
            View view = receiptLayout;
            // The bitmap takes receipt_layout's current size, so the layout must already be
            // measured. A zero width or height makes createBitmap throw, and the catch below only
            // logs it.
            Bitmap b = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            Drawable bgDrawable = view.getBackground();
            // The background, or white if there is none, is painted first so the JPEG gets an
            // opaque backdrop; JPEG cannot store transparency.
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            saveBitmapToGallery(b,String.valueOf(date));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Bitmap screenshot;
    public String imagePath;
    /**
     * Entry point for code that holds an activity reference; it runs captureAndShareScreenshot on
     * that instance.
     */
    public static void saveScreenshotFromActivity(PurchasePLNSuccessActivity activity) {
        activity.captureAndShareScreenshot();
    }

    public final void saveBitmapToGallery(Bitmap bitmapImage, String fileName) throws IOException {
        ContentResolver resolver;
        Intent intent;
        OutputStream outputStream;
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName+".jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");
            Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the row cannot be created, and requireNonNull then throws
            // NullPointerException to the caller.
            outputStream = resolver.openOutputStream(Objects.requireNonNull(insert));
            intent = new Intent(Intent.ACTION_SEND);
            fileUri = insert;
        } else {
            String fileLoc = AppUtils.getAppDir(appContext, "Be Pung Mobile");
            File imagePathv = new File(fileLoc, AppHelper.appendExtension(fileName, ".jpg"));
            outputStream = new FileOutputStream(imagePathv);
            savedFilePath = imagePathv.getPath();
            File newFile = new File(savedFilePath);
            // getUriForFile throws IllegalArgumentException if no FileProvider with authority
            // packageName + ".provider" covers the file's directory.
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
            intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(intent);
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        Objects.requireNonNull(outputStream).close();
    }

    /**
     * Opens the file in a viewer through ACTION_VIEW, using the same FileProvider authority, and
     * so the same rule, as saveBitmapToGallery.
     */
    public final void shareImageFile(File imaFile) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_VIEW);//Action to perform
        Uri viewUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imaFile);//content URI for the file
        share_intent.putExtra(Intent.EXTRA_STREAM, viewUri);
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//flags to interact with uri
        share_intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);//viewer is not kept in history
        share_intent.setDataAndType(viewUri, "image/*");//intent file type
        startActivity(share_intent);
    }


    @Override
    public void onResult(Object... result) {
        String json = (String) result[0];
    }
    public Button buttonSave;
    public LinearLayout layoutHome;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(PurchasePLNSuccessActivity.this, BerandaActivity.class);
        i.putExtra("rest_result", extras.getString("portofolioLogin"));
        startActivity(i);
        finish();
    }



    /**
     * Captures the whole window, not just the receipt, from the root view's drawing cache. It
     * writes a quality-100 JPEG into the DCIM folder of app-specific external storage and opens it
     * with shareImageFile. Any failure is caught and logged.
     */
    public final void captureAndShareScreenshot() {
        Date date = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            int sdk = Build.VERSION.SDK_INT;
            System.out.println("MASUK IF >= MR1 ");

            // If external storage is unavailable, getExternalFilesDir returns null and the path
            // begins with "null/", so opening the stream fails and lands in the catch.
            imagePath = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + date + ".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The cache bitmap is copied because disabling the drawing cache on the next line
            // discards it.
            screenshot = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(imagePath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            screenshot.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            shareImageFile(imageFile);
            String x = String.valueOf(imageFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
