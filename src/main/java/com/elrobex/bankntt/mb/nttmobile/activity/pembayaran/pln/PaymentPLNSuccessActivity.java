/*
 * Shows the receipt of a successful PLN postpaid payment and lets the user save the payee as a
 * favourite or share the screen as a JPEG. onCreate parses the JSON array from the "pascaPlnPost"
 * intent extra into detailItems, renders one row per entry, and attaches four click listeners that
 * are handed this activity. onTextEntered builds a favourite request from the portfolio and intent
 * extras and posts it through HttpPostTask. captureReceipt draws receiptLayout into a bitmap and
 * passes it to saveBitmap, while captureAndShare snapshots the whole window into app storage and
 * opens it with shareFile.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln;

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

import app.fragments.TextInputSheet;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.payment.pln.listener.PlnSuccessDetailListener;
import app.payment.pln.listener.PlnSuccessHomeListener;
import app.payment.pln.listener.PlnSuccessShareListener;
import app.payment.pln.listener.PlnSuccessSheetListener;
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

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the text-input listener for the bottom sheet and as the callback handed to
 * HttpPostTask, so both of those flows return into this class.
 */
public class PaymentPLNSuccessActivity extends BaseSessionActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {
    /**
     * Receipt rows in the order they appear in the JSON array; assigned in onCreate only when the
     * "pascaPlnPost" extra is present.
     */
    public List<NameValue> detailItems;
    /**
     * Source account read from the "portfolio" extra; onTextEntered reads field2 and isoCurrency
     * from it, so it must have been set by onCreate before a favourite is saved.
     */
    public Portfolio portfolio;
    public TextView titleText;
    public Button doneButton;
    public ImageView statusImage;
    public Bundle extras;
    public LinearLayout homeLayout;
    public LinearLayout shareLayout;
    public LinearLayout receiptLayout;
    public LinearLayout closeLayout;

    /**
     * Holds "no" until saveBitmap writes a file on a pre-Q device, after which it holds that
     * file's path.
     */
    public String savedFilePath;

    public String savedImagePath;
    public Bitmap screenshot;

    /**
     * Set by captureReceipt and read by the pre-Q branch of saveBitmap, so saveBitmap relies on
     * captureReceipt running first.
     */
    public Context appContext;

    public PaymentPLNSuccessActivity() {
        savedFilePath = "no";
    }

    @Override
    public void onTextEntered(String input) {
        // input is the name the user typed in the sheet; it is shown in the toast and sent as
        // destinationNote.
        Toast.makeText(this, "Saved as " + input, Toast.LENGTH_SHORT).show();

        String deviceId = AppUtils.getDeviceId(this);

        // Build up the body for the POST request

        JSONObject json = new JSONObject();
        StringBuilder url = new StringBuilder();
        List<NameValuePair> params = new ArrayList<>();
        // The stored identity record supplies the customerId form value through its minAmount
        // field.
        IdentityRecord record = new LocalRecordStore(this).loadRecord();
        try {
            json.put("accountNumber", portfolio.field2);
            json.put("billerCode", "PLN");
            json.put("productCode", "POST");
            json.put("providerCode", "PAC");
            // customerReference is the PLN customer number from the "inputnopln" extra; this needs
            // the launching intent to still carry extras.
            json.put("customerReference", getIntent().getExtras().getString("inputnopln"));
            json.put("currencyCode", portfolio.isoCurrency);
            // save is false and transactionType is "81" for every favourite sent from this screen,
            // whatever the user entered.
            json.put("save", false);
            json.put("destinationNote", input);

            // write the transaction type in the json
            json.put("transactionType", "81");

            url.append("https://bank.example/ib/rest/").append("payment/saveFavouritePost");
            params.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            // The whole JSON object travels as a single form field named json, next to the plain
            // customerId, deviceId and sessionId fields.
            params.add(new BasicNameValuePair("json", json.toString()));

            // URL-encoding the form can throw UnsupportedEncodingException; in that case, as with
            // a JSONException, the trace is printed and no request is sent.
            UrlEncodedFormEntity urlParams = new UrlEncodedFormEntity(params);

            String finalUrl = url.toString();
            String beb = url.toString() + "=======" + params.toString();
            // The task gets the URL, the number 2 and the encoded entity, and this activity serves
            // as both context and TaskCallback.
            new HttpPostTask(this, this).execute(finalUrl, 2, urlParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_success_transaction_pln);

        receiptLayout = findViewById(R.id.llDetailNotif);
        String returnArr = "";

        // Without extras no receipt rows are built, but the header views and listeners below are
        // still set up.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            returnArr = extras.getString("pascaPlnPost");
            portfolio = getIntent().getExtras().getParcelable("portfolio");
            if (returnArr != null) {
                List<NameValue> items = new ArrayList<>();
                try {
                    JSONArray dataArr = new JSONArray(returnArr);
                    for (int i = 0; i < dataArr.length(); i++) {
                        String key = dataArr.getJSONObject(i).has("key") ? dataArr.getJSONObject(i).getString("key").trim() : "";
                        String value = dataArr.getJSONObject(i).has("value") ? dataArr.getJSONObject(i).getString("value").trim() : "";
                        String statu = "";
                        if (dataArr.getJSONObject(i).getString("key").equalsIgnoreCase("Status")) {
                            statu = dataArr.getJSONObject(i).getString("value").trim();
                        }

                        items.add(new NameValue(key, value));
                    }
                    //harus pake key  dan  value
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Even after a parse error, the rows collected before it are kept and rendered.
                detailItems = items;

                LinearLayout linearLayout = findViewById(R.id.llMenu);//dalam card
                LinearLayout.LayoutParams ll;

                LinearLayout ll2 = null;
                LinearLayout lldetail = new LinearLayout(this);
                lldetail.setOrientation(LinearLayout.VERTICAL);
                AppHelper.applyLayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        lldetail);

                TextView tv;
                String isi;

                // Each entry becomes one horizontal row. A "#center#" key yields a single centred
                // title showing only the value, and any other key yields a key/value pair.
                for (NameValue detail : detailItems) {

                    if ("#center#".equals(detail.key)) {

                        ll2 = new LinearLayout(this);
                        ll2.setOrientation(LinearLayout.HORIZONTAL);
                        ll2.setGravity(Gravity.CENTER);
                        ll2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        tv = (TextView) getLayoutInflater().inflate(R.layout.tittle_receipt, null);
                        tv.setText(detail.value.trim());

                    } else {

                        ll2 = new LinearLayout(this);
                        ll2.setOrientation(LinearLayout.HORIZONTAL);
                        ll2.setGravity(Gravity.CENTER_VERTICAL);
                        ll2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        //keys
                        TextView keyView = (TextView) getLayoutInflater().inflate(R.layout.key_receipt, null);
                        isi = detail.key;
                        // Both the key and the value get weight 1.0 inside the horizontal row, so
                        // they share the width equally; the 20-pixel right and left margins leave
                        // a 40-pixel gap between them.
                        ll = AppHelper.setTextWithParams(
                                isi,
                                keyView,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1.0F);
                        ll.setMargins(0, 0, 20, 0);
                        keyView.setLayoutParams(ll);

                        //value
                        tv = (TextView) getLayoutInflater().inflate(R.layout.value_receipt, null);
                        isi = detail.value;
                        ll = AppHelper.setTextWithParams(
                                isi,
                                tv,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1.0F);
                        ll.setMargins(20, 0, 0, 0);
                        tv.setLayoutParams(ll);

                        ll2.addView(keyView);
                    }

                    // tv is the centred title or the value view, depending on the branch, so every
                    // row ends with it; only key/value rows also contain keyView.
                    ll2.addView(tv);

                    // adding LayoutItem
                    lldetail.addView(ll2);
                }

                // All rows are wrapped in one vertical container before it is added to the card.
                linearLayout.addView(lldetail);
            }

        }


        titleText = findViewById(R.id.tvtittle);
        statusImage = findViewById(R.id.image);

        closeLayout = findViewById(R.id.llCancel);
        doneButton = findViewById(R.id.bProcessBreakDown);
        homeLayout = findViewById(R.id.llHome);
        shareLayout = findViewById(R.id.llShare);


        titleText.setText("Transaksi Berhasil");
        statusImage.setImageResource(R.drawable.success_small);
        // Each listener receives this activity, so the handlers it calls (showBottomSheet,
        // shareScreenshot and the rest) must stay public.
        doneButton.setOnClickListener(new PlnSuccessHomeListener(this));
        homeLayout.setOnClickListener(new PlnSuccessDetailListener(this));
        shareLayout.setOnClickListener(new PlnSuccessShareListener(this));
        closeLayout.setOnClickListener(new PlnSuccessSheetListener(this));
    }

    /**
     * The view parameter is not read; it only fits a click-handler signature. The entered text
     * comes back through the TextInputListener interface this activity implements, which is how
     * onTextEntered is reached.
     */
    public void showBottomSheet(View view) {
        TextInputSheet textInputSheet = new TextInputSheet();
        textInputSheet.show(getSupportFragmentManager(), "ActionBottomDialog");
    }

    /**
     * Only receiptLayout is captured, not the whole window, and the bitmap takes its current size.
     * If the layout has not been measured, its width or height is 0, createBitmap throws, and the
     * Throwable catch swallows it.
     */
    public void captureReceipt() {
        appContext = getApplicationContext();
        Date now = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");
        View view;

        try {
            view = receiptLayout;

            Bitmap b = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            // The background is painted first because JPEG has no alpha channel, so unpainted
            // transparent pixels would come out black. White is used when the view has no
            // background.
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(c);
            } else {
                //does not have background drawable, then draw white background on
                // the canvas
                c.drawColor(Color.WHITE);
            }
            view.draw(c);
            // The file name is the String.valueOf of the date; saveBitmap adds ".jpg".
            saveBitmap(b, String.valueOf(now));
        } catch (Throwable e) {
            // Several error may come out with file handling or
            // OOM
            e.printStackTrace();
        }
    }


    // Sharing functionality
    public final void saveBitmap(Bitmap bitmap, String filename) throws IOException {
        // On Android Q and later the image goes into the shared MediaStore under Pictures/Be Pung
        // Mobile/Receipt. Earlier versions write a file in the app directory and expose it through
        // a FileProvider URI. Either way an ACTION_SEND intent carries the URI.
        OutputStream imageOutStream;
        Intent shareIntent;
        Uri uri;

        // Saves the image to the Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues valuesImages = new ContentValues();
            valuesImages.put(MediaStore.Images.Media.DISPLAY_NAME, filename + ".jpg");
            valuesImages.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            valuesImages.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");

            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    valuesImages);

            // insert returns null when the row cannot be created, and requireNonNull then throws,
            // which propagates to the caller's catch.
            imageOutStream = resolver.openOutputStream(Objects.requireNonNull(uri));
            shareIntent = new Intent(Intent.ACTION_SEND);
        } else {
            String imagesDir = AppUtils.getAppDir(appContext, "Be Pung Mobile");
            File image = new File(imagesDir, AppHelper.concat(filename, ".jpg").toString());

            imageOutStream = new FileOutputStream(image);
            savedFilePath = image.getPath();
            File newFile = new File(savedFilePath);
            // The authority is the package name plus ".provider", so it must match the provider
            // declared for the app. A read grant is added because the receiving app cannot open a
            // file URI that belongs to this app otherwise.
            uri = FileProvider.getUriForFile(this,
                    this.getPackageName() + ".provider", newFile);

            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // The share activity is started before the JPEG is compressed into the stream and the
        // stream closed, so the bytes are written while the chooser opens.
        this.startActivity(shareIntent);

        // Quality 100 gives the largest JPEG with the least compression loss; the stream is closed
        // right after.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOutStream);
        Objects.requireNonNull(imageOutStream).close();
    }

    /**
     * Opens the file in a viewer rather than a send target. NO_HISTORY keeps the viewer out of the
     * back stack, so returning lands on this screen.
     */
    public final void shareFile(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri imageUri = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider", imageFile);

        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setDataAndType(imageUri, "image/*");
        startActivity(intent);
    }

    /**
     * Static entry point that only forwards to captureAndShare on the given activity.
     */
    public static void shareScreenshot(PaymentPLNSuccessActivity paymentPLNSuccessActivity) {
        paymentPLNSuccessActivity.captureAndShare();
    }

    @Override
    public void onResult(Object... params) {
        // The request's response arrives as the first parameter and is cast to String. A
        // non-String value would throw ClassCastException here.
        String result = (String) params[0];
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Unlike captureReceipt, this captures the entire window, including the title and buttons. It
     * saves the image under the app-specific DCIM directory, which needs no storage permission,
     * and then opens it with shareFile.
     */
    public final void captureAndShare() {
        Date date = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");

        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            System.out.println("MASUK IF >= MR1 ");
            File imageDirectory = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            savedImagePath = imageDirectory + "/" + date + ".jpg";

            View v1 = getWindow().getDecorView().getRootView();
            // The cached bitmap is copied with createBitmap before the cache is disabled, because
            // disabling the cache can release the bitmap it returned.
            v1.setDrawingCacheEnabled(true);
            screenshot = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(savedImagePath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // shareFile turns the saved file into a FileProvider URI, so this directory must be
            // covered by the provider's path configuration.
            shareFile(imageFile);
            String uriBytes = String.valueOf(imageFile);
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }
}
