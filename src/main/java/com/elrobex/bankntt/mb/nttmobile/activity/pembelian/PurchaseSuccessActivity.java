/*
 * Shows the result screen after a purchase succeeds. onCreate reads a JSON array of key/value
 * objects from the "topupPost" extra, draws one row per entry into main_list_ll, and attaches a
 * separate listener object, each built with this activity, to each of the four action views.
 * showBottomSheet opens a TextInputSheet. The text entered there comes back through onTextEntered,
 * which posts the purchase fields from the same extras bundle, plus that text, to a save-favourite
 * endpoint; onResult only logs the reply. captureReceipt renders receiptLayout to a bitmap that
 * saveBitmapToGallery stores and shares, while saveScreenshot captures the whole window into
 * app-specific storage and opens it through shareImageFile.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.util.AppHelper;
import app.util.AppUtils;

import app.ui.purchase.listeners.PurchaseSuccessCloseListener;
import app.ui.purchase.listeners.PurchaseSuccessDoneListener;
import app.ui.purchase.listeners.PurchaseSuccessHomeListener;
import app.ui.purchase.listeners.PurchaseSuccessMenuListener;
import app.fragments.TextInputSheet;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;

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
 * Serves as the callback for HttpPostTask through onResult and as the listener for the note sheet
 * through onTextEntered.
 */
public class PurchaseSuccessActivity extends AppCompatActivity implements TaskCallback<Object>, TextInputSheet.TextInputListener {

    /**
     * Intent extras kept from onCreate; onTextEntered reads every purchase field from here, so the
     * extras must carry them for the save request to be built.
     */
    public Bundle bundles;
    /**
     * Holds the literal "no" until the pre-Android-10 branch of saveBitmapToGallery replaces it
     * with the path of the JPEG it writes.
     */
    public String lastFilePath = "no";
    /**
     * Rows parsed from "topupPost" in array order; assigned only when that extra is present.
     */
    public List<NameValue> keyValueMapAsList;

    /**
     * The view that captureReceipt paints; its current width and height decide the bitmap size.
     */
    public LinearLayout receiptLayout;

    /**
     * Set to the application context by captureReceipt and read by the older-Android branch of
     * saveBitmapToGallery to locate the app folder, so that branch depends on captureReceipt
     * having run first.
     */
    public Context context;

    @Override
    public void onTextEntered(String text) {
        // The toast appears as soon as text is entered, before any request is made, so it shows
        // even when building the request fails below.
        Toast.makeText(this, "Saved as " + text, Toast.LENGTH_SHORT).show();

        // The signature is sent as the deviceId form field, and the locally stored record supplies
        // the customerId field.
        String signature = AppUtils.getDeviceSignature(this);
        JSONObject postData = new JSONObject();

        StringBuilder builder = new StringBuilder();
        LocalRecordStore localRecordStore = new LocalRecordStore(PurchaseSuccessActivity.this);
        IdentityRecord identityRecord = localRecordStore.loadRecord();


        try {

            // Each field is copied from the extras under its own key; getString yields null for an
            // absent key, and org.json's put with a null value drops the key, so missing extras
            // simply leave that field out of the JSON.
            postData.put("accountNumber", bundles.getString("portfolio"));
            postData.put("billerCode", bundles.getString("billerCode"));
            postData.put("productCode", bundles.getString("productCode"));
            postData.put("providerCode", bundles.getString("providerCode"));
            postData.put("denomination", bundles.getString("pulsaDenom"));
            // The customer reference is trimmed, so surrounding spaces in the stored value are not
            // sent.
            postData.put("customerReference", bundles.getString("inputnohp").trim());
            postData.put("currencyCode", bundles.getString("currencyCodeSave"));
            postData.put("save", false);
            // The text typed into the sheet goes out as the note for the saved favourite.
            postData.put("destinationNote", text);

            postData.put("transactionType", bundles.getString("transactionType"));

            // The endpoint URL is assembled from a base and a path; the same string is both logged
            // and passed to the task.
            builder.append("https://ibank.example/ib/rest/");
            builder.append("purchase/saveFavouritePost");

            // The JSON body travels as a single "json" form field, next to the customer, device
            // and session identifiers.
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
            paramList.add(new BasicNameValuePair("deviceId", signature));
            paramList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            paramList.add(new BasicNameValuePair("json", postData.toString()));

            // Encodes the four pairs as an application/x-www-form-urlencoded body; building it can
            // throw UnsupportedEncodingException, which is caught below.
            UrlEncodedFormEntity parameter = new UrlEncodedFormEntity(paramList);

            String paramRequest = builder.toString();
            String paramRequestAll = builder.toString() + "=======" + paramList.toString();
            System.out.println("REQ purchase/saveFavouritePost " + builder.toString());

            // Runs the POST with this activity as both context and callback, so the server reply
            // arrives in onResult.
            new HttpPostTask(PurchaseSuccessActivity.this, PurchaseSuccessActivity.this).execute(paramRequest, 2, parameter);


        } catch (JSONException e) {
            // On a JSON or encoding error no request is sent, and the user has already seen the
            // toast.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * After the default back handling has started finishing this screen, BerandaActivity is opened
     * so that back leads to that screen.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        Intent pushintent = new Intent(this, BerandaActivity.class);
        startActivity(pushintent);
        finish();

    }

    /**
     * Status icon; onCreate always sets it to the success image.
     */
    public ImageView imageStatus;

    public TextView titleText;

    public Button TOMENU;

    /**
     * Click targets, each given its own listener object in onCreate.
     */
    public LinearLayout donepay, closeact, menu;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembelian_pulsa_success);

        receiptLayout = findViewById(R.id.receiptLayout);


        // Extras are copied only when present; otherwise bundles stays unset.
        if (getIntent().getExtras() != null) {
            bundles = getIntent().getExtras();
        }

        // Expected to be a JSON array of objects with optional "key" and "value" strings; when it
        // is absent no rows are drawn, but the buttons are still wired.
        String hasilresultpost = bundles.getString("topupPost");
        AppHelper.log("ISI JSON PULSA SUKSES ", bundles.getString("topupPost"), System.out);

        if (hasilresultpost != null) {

            JSONArray jsonArray = null;

            List<NameValue> pulsaTransaksi = new ArrayList<NameValue>();

            try {

                // A parse error leaves the loop early; entries read before it are kept and still
                // drawn.
                jsonArray = new JSONArray(hasilresultpost);

                for (int iList = 0; iList < jsonArray.length(); iList++) {

                    // A missing "key" or "value" becomes an empty string, and both are trimmed;
                    // for example {"value":" 10.000 "} gives key "" and value "10.000".
                    String key = jsonArray.getJSONObject(iList).has("key") ? jsonArray.getJSONObject(iList).getString("key").trim() : "";
                    String value = jsonArray.getJSONObject(iList).has("value") ? jsonArray.getJSONObject(iList).getString("value").trim() : "";

                    pulsaTransaksi.add(new NameValue(key, value));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            keyValueMapAsList = pulsaTransaksi;

            LinearLayout mainListLl = (LinearLayout) findViewById(R.id.main_list_ll);
            LinearLayout keyValueListContainer = new LinearLayout(this);
            keyValueListContainer.setOrientation(LinearLayout.VERTICAL);
            AppHelper.applyLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, keyValueListContainer);

            // The "#center#" key draws only its value, centred across the width; any other key,
            // including an empty one, draws a left key and a right value.
            for (NameValue nameValue : keyValueMapAsList) {

                if ("#center#".equals(nameValue.key)) {

                    LinearLayout centerTextItem = new LinearLayout(this);
                    centerTextItem.setOrientation(LinearLayout.HORIZONTAL);
                    centerTextItem.setGravity(Gravity.CENTER);
                    centerTextItem.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));

                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.row_textview_center, null);
                    tv.setText(nameValue.value.trim());
                    centerTextItem.addView(tv);

                    keyValueListContainer.addView(centerTextItem);

                } else {

                    LinearLayout keyValueItem = new LinearLayout(this);
                    keyValueItem.setOrientation(LinearLayout.HORIZONTAL);
                    keyValueItem.setGravity(Gravity.CENTER_VERTICAL);
                    keyValueItem.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));

                    //Textfield Key
                    TextView tvKey = (TextView) getLayoutInflater().inflate(R.layout.row_textview_left, null);
                    LinearLayout.LayoutParams paramsTvKey = AppHelper.setTextAndParams(nameValue.key, tvKey, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    // This right margin and the value view's left margin of 20 pixels leave a
                    // 40-pixel gap between the two columns.
                    paramsTvKey.setMargins(0, 0, 20, 0);
                    tvKey.setLayoutParams(paramsTvKey);

                    //Textfield Value
                    TextView tvValue = (TextView) getLayoutInflater().inflate(R.layout.row_textview_right, null);
                    LinearLayout.LayoutParams paramsTvValue = AppHelper.setTextAndParams(nameValue.value, tvValue, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    paramsTvValue.setMargins(20, 0, 0, 0);
                    tvValue.setLayoutParams(paramsTvValue);


                    keyValueItem.addView(tvKey);
                    keyValueItem.addView(tvValue);

                    keyValueListContainer.addView(keyValueItem);

                }

            }

            // The whole container is attached once, after every row has been built.
            mainListLl.addView(keyValueListContainer);

        }


        titleText = (TextView) findViewById(R.id.title_tv);
        imageStatus = (ImageView) findViewById(R.id.status_id_iv);


        titleText.setText("Transaksi Berhasil");
        imageStatus.setImageResource(R.drawable.status_sucess);


        TextView titleDonePay = findViewById(2131363171);
        TextView titlecloseact = findViewById(2131363133);
        TextView menuutama = findViewById(2131363212);
        TextView sharereceipt = findViewById(2131363193);
        TextView receiptLabel1 = findViewById(2131363184);
        TextView receiptLabel2 = findViewById(2131363169);
        TextView receiptLabel3 = findViewById(2131363165);
        TextView receiptLabel4 = findViewById(2131363128);
        TextView receiptLabel5 = findViewById(2131363176);
        TextView receiptLabel6 = findViewById(2131363195);

        TOMENU = (Button) findViewById(R.id.TOMENU);
        donepay = (LinearLayout) findViewById(R.id.donepay);
        closeact = (LinearLayout) findViewById(R.id.closeact);
        menu = (LinearLayout) findViewById(R.id.menuutama);

        // Each click target gets its own listener object, built with this activity.
        TOMENU.setOnClickListener(new PurchaseSuccessHomeListener(this));
        donepay.setOnClickListener(new PurchaseSuccessDoneListener(this));
        closeact.setOnClickListener(new PurchaseSuccessCloseListener(this));
        menu.setOnClickListener(new PurchaseSuccessMenuListener(this));

    }

    /**
     * The sheet hands the typed text back through onTextEntered, which this activity implements;
     * the tag names the fragment in the fragment manager.
     */
    public void showBottomSheet(View v) {

        TextInputSheet bottomSheet = new TextInputSheet();
        bottomSheet.show(getSupportFragmentManager(), "ActionBottomDialog");

    }

    /**
     * Paints receiptLayout into an ARGB bitmap and passes it to saveBitmapToGallery; every error,
     * including an IOException from saving, is caught and printed.
     */
    public void captureReceipt() {

        // saveBitmapToGallery's older-Android branch needs this context field, so it is set before
        // the save.
        context = getApplicationContext();
        // The Date is turned into the file name with String.valueOf, which gives its toString
        // form.
        Date dateNow = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");

        try {
            View v = receiptLayout;
            // Uses the layout's current size; a view that has not been laid out yet has zero width
            // or height, and createBitmap then throws an exception that the catch below absorbs.
            Bitmap b = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Drawable bgDrawable = v.getBackground();

            // The background is painted first so that transparent areas get the view's background,
            // or white when it has none; the saved JPEG has no alpha channel.
            if (bgDrawable != null) {
                bgDrawable.draw(c);
            } else {
                c.drawColor(Color.WHITE);
            }

            // The view's own content is drawn on top of the background.
            v.draw(c);

            saveBitmapToGallery(b, String.valueOf(dateNow));

        } catch (Throwable e) {
            // Several errors may come out with file handling
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG and launches an ACTION_SEND intent carrying its URI.
     * startActivity only asks the system to open the sharing screen, so the bytes are compressed
     * and the stream closed later in this same call.
     */
    public final void saveBitmapToGallery(Bitmap bitmap, String name) throws IOException {

        Uri uri = null;
        OutputStream outputStream;
        Intent intent = null;
        // Android 10 and later store through MediaStore, older versions write to the app folder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = getContentResolver();

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");

            // insert can return null; requireNonNull then throws, and captureReceipt's catch takes
            // it.
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            outputStream = contentResolver.openOutputStream(Objects.requireNonNull(uri));
            intent = new Intent(Intent.ACTION_SEND);
        } else {

            // Relies on the context field that captureReceipt set.
            String imagesDir = AppUtils.getAppDir(context, "Be Pung Mobile");

            File imageFile = new File(imagesDir, AppHelper.appendExtension(name, ".jpg"));
            outputStream = new FileOutputStream(imageFile);
            lastFilePath = imageFile.getPath();

            File in = new File(lastFilePath);
            // The authority is the package name plus ".provider", and it must match a FileProvider
            // declared for the app, or getUriForFile throws.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", in);
            intent = new Intent(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI without needing storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Both branches share the MIME type and put the URI in EXTRA_STREAM.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);


        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // Closing the stream completes the file or MediaStore entry.
        Objects.requireNonNull(outputStream).close();
    }

    /**
     * Opens the given file in an image viewer through a FileProvider URI, with read permission
     * granted; NO_HISTORY keeps the viewer out of the activity history once the user leaves it.
     */
    public final void shareImageFile(File file) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        // Put the uri as extra in the intent with key as EXTRA_STREAM

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // setDataAndType sets both the data and the type at once, since setting one of them alone
        // clears the other.
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }


    /**
     * Expects the first argument to be the reply string and only logs it; the result of the save
     * request is not acted on.
     */
    @Override
    public void onResult(Object... objects) {

        AppHelper.log("HASIL RESULT PURCHASE SUCCESS ", (String) objects[0], System.out);


    }

    public String savedImagePath;
    public Bitmap screenBitmap;
    //method to save the screenshot
    public static void saveActivityScreenshot(PurchaseSuccessActivity selectedActivity){
        selectedActivity.saveScreenshot();
    }

    /**
     * Captures the whole window, writes it as a JPEG under the app's external DCIM files folder,
     * then opens it with shareImageFile; any failure is caught and printed.
     */
    public final void saveScreenshot() {

        Date dateNow = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");
        try {

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            int currentapiVersion = Build.VERSION.SDK_INT;

            System.out.println("MASUK IF >= MR1 ");
            // The file goes into the app-specific external files folder, which needs no storage
            // permission, named after the Date's toString form.
            savedImagePath = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + dateNow+".jpg";

            //get the current view
            View v1 = getWindow().getDecorView().getRootView();

            //create a bitmap
            v1.setDrawingCacheEnabled(true);
            // The bitmap is taken from the drawing cache while caching is switched on, and caching
            // is switched off again right after.
            screenBitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(savedImagePath);

            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);

            int quality = 100;
            screenBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            // The file is flushed and closed before sharing, so the viewer gets complete data.
            fileOutputStream.flush();
            fileOutputStream.close();



            shareImageFile(imageFile);


            String imagePath = String.valueOf(imageFile);


        } catch (Throwable e) {
            // Several errors may come out with file handling

            e.printStackTrace();

        }
    }


}
