/*
 * Shows the result screen for an education payment and lets the user save or share its receipt.
 * onCreate parses the "pendidikanPost" extra, a JSON array of key/value objects, into receiptItems
 * and builds one summary row per entry. It then fixes the status to success and attaches listener
 * objects to the four buttons, which call back into this activity. The activity is the
 * TextInputSheet.TextInputListener: a name entered in the sheet opened by showBottomSheet reaches
 * onTextEntered, which posts a save-favourite request whose response is only logged in onResult.
 * captureReceipt and saveRootScreenshot turn views into JPEG files and hand them to saveBitmap and
 * shareImage, while the extras bundle read in onCreate is shared with onTextEntered and
 * onBackPressed.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.fragments.TextInputSheet;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.payment.pendidikan.listeners.PendidikanSuccessBottomSheetClickListener;
import app.payment.pendidikan.listeners.PendidikanSuccessHomeClickListener;
import app.payment.pendidikan.listeners.PendidikanSuccessReceiptClickListener;
import app.payment.pendidikan.listeners.PendidikanSuccessShareClickListener;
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

public class PaymentPendidikanSuccessActivity extends AppCompatActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {

    /**
     * Intent extras captured in onCreate. The activity must be started with extras, because
     * onCreate, onTextEntered and onBackPressed read from this bundle without a null check.
     */
    public Bundle extras;
    public LinearLayout receiptLayout;
    /**
     * Receipt rows in the order of the JSON array. Set only when the "pendidikanPost" extra is
     * present.
     */
    public List<NameValue> receiptItems;
    public TextView tvStatus;
    public ImageView imgStatus;
    public Button btnDone;
    public LinearLayout layoutShare, layoutSave, layoutFavorite;
    public Context appContext;
    /**
     * Holds "no" until saveBitmap's pre-Android-10 branch replaces it with the written JPEG's
     * path.
     */
    public String filePath = "no";
    /**
     * Path of the JPEG written by the most recent saveRootScreenshot call.
     */
    public String imagePath;
    /**
     * Copy of the window's drawing cache from the most recent saveRootScreenshot call.
     */
    public Bitmap screenshot;

    /**
     * Builds a favourite descriptor from the payment extras plus the entered name, then posts it
     * as a form with customer, device and session identifiers. The toast is shown before the
     * request is sent, so it appears whatever the server later answers.
     */
    @Override
    public void onTextEntered(String favoriteName) {
        Toast.makeText(this, "Tersimpan sebagai " + favoriteName, Toast.LENGTH_SHORT).show();
        String deviceId = AppUtils.getDeviceSignature(this);
        JSONObject jsonObject = new JSONObject();
        StringBuilder sb = new StringBuilder();
        IdentityRecord identityRecord = new LocalRecordStore(this).loadRecord();
        try {
            jsonObject.put("accountNumber", extras.getString("accountNumberSave"));
            jsonObject.put("billerCode", extras.getString("billerCode"));
            jsonObject.put("productCode", extras.getString("productCode"));
            jsonObject.put("productName", extras.getString("productName"));
            // trim() requires the "inputnopendidikan" extra to be present.
            jsonObject.put("customerReference", extras.getString("inputnopendidikan").trim());
            jsonObject.put("save", false);
            jsonObject.put("destinationNote", favoriteName);
            jsonObject.put("transactionType", "p2");

            sb.append("https://service.example/ib/rest/").append("payment/saveFavouritePost");

            List<NameValuePair> paramsList = new ArrayList<>();
            // The customerId value is taken from the locally stored IdentityRecord.
            paramsList.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
            paramsList.add(new BasicNameValuePair("deviceId", deviceId));
            paramsList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            paramsList.add(new BasicNameValuePair("json", jsonObject.toString()));

            // Encodes the four pairs as application/x-www-form-urlencoded. The constructor can
            // throw UnsupportedEncodingException, which is caught below.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList);
            String req = sb.toString() + "=======" + paramsList.toString();

            System.out.println("masuk save favorit pendidikan " + sb.toString());
            (new HttpPostTask(this, this)).execute(new Object[]{sb.toString(), 2, entity});
        } catch (JSONException e) {
            // Both failures are only printed, so the user still sees the toast but no request is
            // sent.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the default back handling, opens BerandaActivity and passes the "portofolioLogin"
     * extra on under the key "rest_result".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent;
        intent = new Intent(PaymentPendidikanSuccessActivity.this,
                BerandaActivity.class);
        intent.putExtra("rest_result", extras
                .getString("portofolioLogin"));
        PaymentPendidikanSuccessActivity.this.startActivity(intent);
        finish();
    }

    /**
     * Builds the dynamic summary first, then binds the fixed status views and button listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_pendidikan_success);
        receiptLayout = (LinearLayout) findViewById(R.id.receiptLayout);

        // extras is assigned only when the intent carries extras; otherwise the next line
        // dereferences a null field.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }

        String tagihanPost = extras.getString("pendidikanPost");
        List<NameValue> tagihanList = new ArrayList<>();
        NameValue nama = null;

        // With no "pendidikanPost" extra, no rows are added and receiptItems stays null.
        if (tagihanPost != null) {
            try {
                JSONArray tagihanJson = new JSONArray(tagihanPost);
                for (int i = 0; i < tagihanJson.length(); i++) {
                    String key, value;
                    // A missing "key" or "value" becomes an empty string rather than an error. For
                    // example, {"value":"Rp 100"} yields a row with an empty label and the value
                    // "Rp 100".
                    if (tagihanJson.getJSONObject(i).has("key")) {
                        key = tagihanJson.getJSONObject(i).getString("key").trim();
                    } else {
                        key = "";
                    }
                    if (tagihanJson.getJSONObject(i).has("value")) {
                        value = tagihanJson.getJSONObject(i).getString("value").trim();
                    } else {
                        value = "";
                    }
                    nama = new NameValue(key, value);
                    tagihanList.add(nama);
                }

            } catch (JSONException e) {
                // A malformed element ends the loop, but rows parsed before it are still rendered
                // below.
                e.printStackTrace();
            }
            // Every parsed row goes into a single vertical container, which is added to
            // summaryLayout once at the end.
            receiptItems = tagihanList;
            LinearLayout receiptSummary = (LinearLayout) findViewById(R.id.summaryLayout);
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            AppHelper.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, container);
            for (NameValue item : receiptItems) {
                // A key equal to "#center#" marks a heading-style row: only its value is shown, in
                // a centered text view, instead of a label/value pair.
                if (!"#center#".equals(item.key)) {
                    LinearLayout wrapper = new LinearLayout(this);
                    wrapper.setOrientation(LinearLayout.HORIZONTAL);
                    wrapper.setGravity(Gravity.CENTER_VERTICAL);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the width and
                    // wraps its height.
                    wrapper.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

                    TextView tvLabel = (TextView) getLayoutInflater().inflate(R.layout.custom_textview_left, null);
                    // Label and value both get weight 1.0, so they split the row width equally.
                    // The 20-pixel right margin here and the 20-pixel left margin on the value
                    // leave a 40-pixel gap between them.
                    LinearLayout.LayoutParams llLeft = AppHelper.createLayoutParams(item.key, tvLabel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    llLeft.setMargins(0, 0, 20, 0);
                    tvLabel.setLayoutParams(llLeft);

                    TextView tvValue = (TextView) getLayoutInflater().inflate(R.layout.custom_textview_right, null);
                    LinearLayout.LayoutParams llRight = AppHelper.createLayoutParams(item.value, tvValue, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    llRight.setMargins(20, 0, 0, 0);
                    tvValue.setLayoutParams(llRight);

                    wrapper.addView(tvLabel);
                    (wrapper).addView(tvValue);

                    (container).addView(wrapper);
                } else {
                    LinearLayout wrapper = new LinearLayout(this);
                    wrapper.setOrientation(LinearLayout.HORIZONTAL);
                    wrapper.setGravity(Gravity.CENTER);
                    wrapper.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

                    TextView tvValue = (TextView) getLayoutInflater().inflate(R.layout.custom_textview_center, null);
                    tvValue.setText(item.value.trim());
                    (wrapper).addView(tvValue);

                    (container).addView(wrapper);
                }

            }
            (receiptSummary).addView(container);

        }

        tvStatus = findViewById(R.id.tv_status_trx);
        imgStatus = findViewById(R.id.img_status);

        TextView tvTanggal = findViewById(R.id.tv_value_time);
        TextView tvRefID = findViewById(R.id.tv_result_id);

        TextView tvKategori = findViewById(R.id.tv_value_category);
        TextView tvLembaga = findViewById(R.id.tv_value_biller);
        TextView tvItemName = findViewById(R.id.tv_value_item_name);
        TextView tvInstitution = findViewById(R.id.tv_value_item_institution);
        TextView tvProvider = findViewById(R.id.tv_value_provider);
        TextView tvBalance = findViewById(R.id.tv_value_balance);
        TextView tvTotal = findViewById(R.id.tv_value_total);

        layoutShare = findViewById(R.id.btn_share);
        layoutSave = findViewById(R.id.btn_receipt);
        layoutFavorite = findViewById(R.id.btn_favorit);

        btnDone = findViewById(R.id.btn_done);

        // The status text and icon are always the success state; no result code is consulted.
        tvStatus.setText("Transaksi Berhasil");
        imgStatus.setImageResource(R.drawable.ic_success);

        btnDone.setOnClickListener(new PendidikanSuccessHomeClickListener(this));
        layoutShare.setOnClickListener(new PendidikanSuccessShareClickListener(this));
        layoutSave.setOnClickListener(new PendidikanSuccessReceiptClickListener(this));
        layoutFavorite.setOnClickListener(new PendidikanSuccessBottomSheetClickListener(this));
    }

    /**
     * The view argument is unused. Each call shows a new TextInputSheet under the tag
     * "ActionBottomDialog".
     */
    public void showBottomSheet(View view) {
        TextInputSheet fragment = new TextInputSheet();
        fragment.show(getSupportFragmentManager(), "ActionBottomDialog");
    }

    /**
     * Renders only receiptLayout into an ARGB_8888 bitmap of its current size and passes it to
     * saveBitmap. The layout must already be measured, because createBitmap throws for zero width
     * or height; the Throwable catch then swallows that error.
     */
    public void captureReceipt() {

        appContext = getApplicationContext();

        Date now = AppHelper.formatDate("yyyy-MM-dd_hh:mm:ss");

        try {
            // Creating the bitmap
            View v1 = receiptLayout;
            Bitmap image = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            //Canvas to create the bitmap
            Canvas canvas = new Canvas(image);
            //Using the layout background to paint the bitmap
            Drawable backgroundDrawable = v1.getBackground();
            // The background is painted first so that the JPEG, which has no alpha channel, gets
            // an opaque background: the layout's own drawable or plain white.
            if (backgroundDrawable != null) {
                backgroundDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            v1.draw(canvas);
            // The title is the Date's toString form, so it does not follow the pattern string
            // passed to formatDate.
            saveBitmap(image, String.valueOf(now));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Static entry point that simply runs saveRootScreenshot on the given activity.
     */
    public static void takeScreenshot(PaymentPendidikanSuccessActivity paymentPendidikanSuccessActivity) {
        paymentPendidikanSuccessActivity.saveRootScreenshot();
    }


    /**
     * On Android 10 and later, inserts a MediaStore image row under Pictures/<app folder>/Receipt
     * and writes through the content resolver. Earlier versions write a file in the directory from
     * AppUtils.getAppDir and expose it through the FileProvider authority "<package>.provider".
     * Both paths send an ACTION_SEND intent with the URI as EXTRA_STREAM.
     */
    public final void saveBitmap(Bitmap bitmap, String title) throws IOException {
        Uri uri;
        OutputStream fos;
        Intent shareIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(
                    MediaStore.MediaColumns.DISPLAY_NAME, title + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator +
                            "Be Pung Mobile"
                            + File.separator + "Receipt");

            // insert may return null. requireNonNull then throws NullPointerException, which
            // propagates to the caller.
            uri = resolver.insert(MediaStore.Images.Media
                    .EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(Objects
                    .requireNonNull(uri));
            shareIntent = new Intent(Intent.ACTION_SEND);
        } else {
            String imagesDir = AppUtils.getAppDir(appContext,
                    "Be Pung Mobile");
            File image = new File(imagesDir, AppHelper.withExtension(title, ".jpg"));

            fos = new FileOutputStream(image);

            filePath = image.getPath();
            File tmpPhoto = new File(filePath);
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tmpPhoto);
            shareIntent = new Intent(Intent.ACTION_SEND);
            // Grants the receiving app read access to the content URI, which it cannot open
            // otherwise.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // startActivity returns immediately; the JPEG bytes are written and the stream closed
        // after it, on this same thread.
        startActivity(shareIntent);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        Objects.requireNonNull(fos).close();

    }

    // Opens the saved image in a viewer
    public final void shareImage(File imgFile) {
        // Uses ACTION_VIEW with the FileProvider URI as data and a temporary read grant.
        // FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_VIEW);
        Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imgFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        shareIntent.setDataAndType(photoURI, "image/*");
        startActivity(shareIntent);
    }


    /**
     * Receives the save-favourite response and only logs it; result[0] must be a String.
     */
    @Override
    public void onResult(Object... result) {
        AppHelper.logResult("RESULT payment pendidikan sukses ", (String) result[0], System.out);
    }

    /**
     * Captures the whole decor view rather than just the receipt and writes it as a JPEG named by
     * the Date's toString into the app-specific external DCIM directory. The written file is then
     * opened through shareImage.
     */
    public final void saveRootScreenshot() {

        Date now = AppHelper.formatDate("yyyy-MM-dd_hh:mm:ss");

        try {
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            System.out.println("MASUK IF >= MR1 ");
            imagePath = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpg";
            View rootView = getWindow().getDecorView().getRootView();
            // The cache is enabled only around getDrawingCache. A copy is made with createBitmap
            // before disabling, because disabling the cache releases the cached bitmap.
            rootView.setDrawingCacheEnabled(true);

            screenshot = Bitmap.createBitmap(rootView.getDrawingCache());

            rootView.setDrawingCacheEnabled(false);
            File imageFile = new File(imagePath);
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            shareImage(imageFile);
            String.valueOf(imageFile);

        } catch (Throwable e) {
            // Any failure, including an unwritable path, is only printed, and no viewer is opened.
            e.printStackTrace();
        }


    }

}
