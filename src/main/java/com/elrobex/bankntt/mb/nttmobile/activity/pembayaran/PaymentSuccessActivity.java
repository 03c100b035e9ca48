/*
 * Shows the outcome of a finished payment. onCreate takes the first payment JSON array found in
 * the launch extras, turns each key/value entry into a row of the report layout, and attaches
 * listener objects to the done button and to the share, save and home layouts. The note typed into
 * the bottom sheet reaches onTextEntered, which posts a save-favourite request built from the same
 * extras; this activity is the task's TaskCallback, and its onResult only logs the reply. There
 * are two capture paths: captureContentLayout draws just the content layout and hands the image to
 * a share intent, while saveRootViewScreenshot grabs the whole window into app storage and opens
 * it for viewing. onCreate must run first, since the extras that onTextEntered and onBackPressed
 * read are only set there.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran;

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

import app.ui.base.BaseSessionActivity;
import app.fragments.TextInputSheet;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.payment.PaymentSuccessActionListener;
import app.ui.payment.PaymentSuccessBottomSheetListener;
import app.ui.payment.PaymentSuccessExtraListener;
import app.ui.payment.PaymentSuccessHomeListener;
import app.util.AppUtils;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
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

public class PaymentSuccessActivity extends BaseSessionActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {

    public Button doneButton;
    /**
     * Rows parsed from the payment JSON in onCreate; this stays null when none of the payment keys
     * is present in the extras.
     */
    public List<NameValue> detailItems;
    public LinearLayout contentLayout, saveLayout, shareLayout, homeLayout;
    public Bitmap screenshotBitmap;
    /**
     * Set by captureContentLayout and read by the pre-Q branch of saveBitmapAndShare, so on older
     * devices saveBitmapAndShare relies on captureContentLayout having run first.
     */
    public Context appContext;
    /**
     * Launch-intent extras, kept for onTextEntered and onBackPressed as well as onCreate; left
     * null when the intent carries none.
     */
    public Bundle extras;
    /**
     * imagePath holds "no" until the pre-Q branch of saveBitmapAndShare records the written file's
     * path; screenshotPath is set by saveRootViewScreenshot.
     */
    public String paymentDataJson, imagePath = "no", screenshotPath;
    public ImageView successImage;
    public TextView titleView;

    /**
     * Posts a save-favourite request built from the launch extras, with the entered text sent as
     * destinationNote. Customer, device and session ids go as form fields and the JSON payload
     * goes in the "json" field. The toast is shown first, so it appears whether or not the request
     * is later sent. The "inputnohp" extra must be present because it is trimmed, and the stored
     * record must load with minAmount set; both are dereferenced without checks.
     */
    @Override
    public void onTextEntered(String text) {
        Toast.makeText(this, "Tersimpan sebagai " + text, Toast.LENGTH_SHORT).show();

        String accessCode = AppUtils.getDeviceSignature(PaymentSuccessActivity.this);

        JSONObject jsonInquiry = new JSONObject();

        System.out.println("masuk json inquiry " + jsonInquiry);
        System.out.println("masuk json bundle " + extras);

        StringBuilder urlx = new StringBuilder();
        final LocalRecordStore store = new LocalRecordStore(this);
        IdentityRecord record = store.loadRecord();
        try {
            jsonInquiry.put("accountNumber", extras.getString("accountNumberSave"));
            jsonInquiry.put("customerReference", extras.getString("inputnohp").trim());
            jsonInquiry.put("jenis", extras.getString("jenis"));
            jsonInquiry.put("productName", extras.getString("nama"));
            jsonInquiry.put("save", false);
            jsonInquiry.put("destinationNote", text);
            jsonInquiry.put("transactionType", extras.getString("transactionType"));

            urlx.append("https://mobile.bank.example/ib/rest/");
            urlx.append("payment/saveFavouritePost");

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", accessCode));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("json", jsonInquiry.toString()));
            // Building the form entity can throw UnsupportedEncodingException, and the puts above
            // can throw JSONException; in either case the catch blocks only print the stack trace
            // and no request is started.
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

            String postUrlLog = urlx.toString() + "=======" + params.toString();
            System.out.println("REQ payment/saveFavouritePost " + urlx.toString());

            // This activity implements TaskCallback and is passed to the task, which is how its
            // onResult receives the reply.
            final HttpPostTask task = new HttpPostTask(PaymentSuccessActivity.this, PaymentSuccessActivity.this);
            task.execute(urlx.toString(), 2, entity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_result_activity);

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }

        // Take the result of the first payment type present in the extras
        String key = "bpjsPost";

        // Keys are tried in the order bpjsPost, bphtbPost, samsatPost, pbbPost, pajakPost,
        // pascaHpPost, and the first non-null one wins; for example, with both samsatPost and
        // pajakPost set, samsatPost is shown. When none is set, paymentDataJson stays null, no
        // rows are built, and only the header and listeners below are set up. extras is read
        // without a null check, so the intent must carry extras.
        if (extras.getString(key) == null) {
            key = "bphtbPost";
            if (extras.getString(key) == null) {
                key = "samsatPost";
                if (extras.getString(key) == null) {
                    key = "pbbPost";
                    if (extras.getString(key) == null) {
                        key = "pajakPost";
                        if (extras.getString(key) == null) {
                            key = "pascaHpPost";
                            if (extras.getString(key) != null) {
                                paymentDataJson = extras.getString(key);
                            }
                        } else {
                            paymentDataJson = extras.getString(key);
                        }
                    } else {
                        paymentDataJson = extras.getString(key);
                    }
                } else {
                    paymentDataJson = extras.getString(key);
                }
            } else {
                paymentDataJson = extras.getString(key);
            }
        } else {
            paymentDataJson = extras.getString(key);
        }

        if (paymentDataJson != null) {
            List<NameValue> nameValueList = new ArrayList<NameValue>();
            JSONArray jsonarray = null;
            try {
                // The value must be a JSON array of objects with "key" and "value" strings; each
                // is trimmed, and a missing "value" becomes an empty string.
                jsonarray = new JSONArray(paymentDataJson);
                for (int i = 0; i < jsonarray.length(); i++) {
                    String itemKey = "";
                    String value = "";
                    if (jsonarray.getJSONObject(i).has("key")) {
                        itemKey = jsonarray.getJSONObject(i).getString("key").trim();

                    }
                    if (jsonarray.getJSONObject(i).has("value")) {
                        value = jsonarray.getJSONObject(i).getString("value").trim();
                    }

                    // Unlike the guarded read above, this getString call throws when an entry has
                    // no "key". The catch then ends parsing, and only the rows added before that
                    // entry are shown. A string that is not a JSON array gives no rows at all.
                    if (jsonarray.getJSONObject(i).getString("key").equalsIgnoreCase("Status")) {
                        String status = jsonarray.getJSONObject(i).getString("value").trim();

                    }
                    nameValueList.add(new NameValue(itemKey, value));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            detailItems = nameValueList;
            LinearLayout reportLayout = (LinearLayout) findViewById(R.id.reportLayout);
            LinearLayout paymentLayout = new LinearLayout(this);
            paymentLayout.setOrientation(LinearLayout.VERTICAL);
            paymentLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            for (NameValue nv : detailItems) {
                LinearLayout linearLayoutChild = null;
                TextView childKey = null;
                TextView childValue = null;
                // An entry whose key is exactly "#center#" becomes a single centered value using
                // the center text layout. Any other entry becomes a key on the left and a value on
                // the right, each with weight 1 so they split the row evenly, kept apart by
                // 20-pixel margins. For example, key "Total" with value "50.000" shows "Total" in
                // the left half and "50.000" in the right half.
                if (!"#center#".equals(nv.key)) {
                    linearLayoutChild = new LinearLayout(this);
                    linearLayoutChild.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutChild.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayoutChild.setLayoutParams(
                            new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    childKey = (TextView) getLayoutInflater().inflate(R.layout.item_child_textview, null);

                    childKey.setText(nv.key);
                    LinearLayout.LayoutParams keyLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    keyLayoutParams.setMargins(0, 0, 20, 0);

                    childKey.setLayoutParams(keyLayoutParams);

                    childValue = (TextView) getLayoutInflater().inflate(R.layout.item_child_textview_right, null);
                    childValue.setText(nv.value);
                    LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    valueLayoutParams.setMargins(20, 0, 0, 0);
                    childValue.setLayoutParams(valueLayoutParams);

                    linearLayoutChild.addView(childKey);
                } else {
                    linearLayoutChild = new LinearLayout(this);
                    linearLayoutChild.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutChild.setGravity(Gravity.CENTER);
                    linearLayoutChild.setLayoutParams(
                            new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    childValue = (TextView) getLayoutInflater().inflate(R.layout.item_child_textview_center, null);
                    childValue.setText(nv.value.trim());
                }

                // Both branches add the value view last, so in two-column rows the key always sits
                // before it.
                linearLayoutChild.addView(childValue);
                paymentLayout.addView(linearLayoutChild);
            }
            // All rows go into one vertical container, which is added to reportLayout as a single
            // child.
            reportLayout.addView(paymentLayout);
        }

        titleView = (TextView) findViewById(R.id.customTitleView);
        successImage = (ImageView) findViewById(R.id.successImage);
        TextView successTitle = (TextView) findViewById(R.id.successTextView);
        TextView statusTextView = (TextView) findViewById(R.id.statusTextView);
        TextView referenceNumberTextView = (TextView) findViewById(R.id.referenceNumberTextView);
        TextView billNumberTextView = (TextView) findViewById(R.id.billNumberTextView);
        TextView amountTextView = (TextView) findViewById(R.id.amountTextView);
        TextView feeTextView = (TextView) findViewById(R.id.feeTextView);
        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        TextView transactionTextView = (TextView) findViewById(R.id.transactionTextView);
        TextView dateTextView = (TextView) findViewById(R.id.dateTextView);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        saveLayout = (LinearLayout) findViewById(R.id.saveLayout);
        homeLayout = (LinearLayout) findViewById(R.id.homeLayout);
        doneButton = (Button) findViewById(R.id.doneButton);

        // The title and success image are the same for every payment type, and each click listener
        // is constructed with this activity instance.
        titleView.setText("Transaksi Berhasil");
        successImage.setImageResource(R.drawable.ic_payment_success);
        doneButton.setOnClickListener(new PaymentSuccessHomeListener(this));
        shareLayout.setOnClickListener(new PaymentSuccessActionListener(this));
        saveLayout.setOnClickListener(new PaymentSuccessExtraListener(this));
        homeLayout.setOnClickListener(new PaymentSuccessBottomSheetListener(this));
    }

    /**
     * Shows TextInputSheet under the tag "ActionBottomDialog"; the view argument is not read. Text
     * entered there is handled by onTextEntered, the TextInputListener method this activity
     * implements.
     */
    public void showBottomSheet(View view) {
        TextInputSheet dialog = new TextInputSheet();
        dialog.show(getSupportFragmentManager(), "ActionBottomDialog");
    }

    /**
     * Renders contentLayout at its current on-screen size into an ARGB_8888 bitmap and passes it
     * to saveBitmapAndShare. The layout must already be measured: a zero width or height makes
     * createBitmap throw. That error, and any IOException from saving, is caught by the Throwable
     * handler and only printed. The file name is the Date's toString() text, so it contains spaces
     * and colons.
     */
    public void captureContentLayout() {
        appContext = getApplicationContext();
        String timestampString = "";
        Date timestampDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss");
        timestampDate = new Date();

        try {
            View view = contentLayout;
            Bitmap bitmap = Bitmap.createBitmap(contentLayout.getWidth(), contentLayout.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Paint the layout's background first, or white when it has none
            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);

            timestampString = String.valueOf(timestampDate);
            saveBitmapAndShare(bitmap, timestampString);
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Static entry point that captures the whole window through the given activity's
     * saveRootViewScreenshot.
     */
    public static void saveActivityScreenshot(final PaymentSuccessActivity activity) {
        activity.saveRootViewScreenshot();
    }

    // Saving the bitmap
    public final void saveBitmapAndShare(Bitmap bitmap, String timestamp) throws IOException {
        Uri bitmapUri;
        OutputStream fos;
        Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API level 29 the image is inserted through the Content Resolver instead of a direct file path
            ContentResolver contentResolver = getContentResolver();

            // declare image details in ContentValues to put in MediaStore
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, timestamp + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");

            // insert returns null when the row cannot be created; requireNonNull then throws
            // NullPointerException, which captureContentLayout's Throwable catch absorbs.
            bitmapUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);


            fos = contentResolver.openOutputStream(Objects.requireNonNull(bitmapUri));

            shareIntent = new Intent(Intent.ACTION_SEND);

        } else {
            String appDir = AppUtils.getAppDir(appContext, "Be Pung Mobile");
            File file = new File(appDir, timestamp + ".jpg");

            fos = new FileOutputStream(file);

            imagePath = file.getPath();

            File imageFile = new File(imagePath);
            bitmapUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
            shareIntent = new Intent(Intent.ACTION_SEND);
            // Only this branch adds FLAG_GRANT_READ_URI_PERMISSION, because the receiving app
            // needs that grant to read a FileProvider URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }

        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        startActivity(shareIntent);

        // Compress the bitmap and save in jpg format
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        Objects.requireNonNull(fos).close();


    }

    /**
     * Although named for sharing, this sends ACTION_VIEW, opening the image in a viewer through a
     * FileProvider content URI with a read grant. FLAG_ACTIVITY_NO_HISTORY keeps the viewer off
     * the back stack once the user leaves it. getUriForFile throws IllegalArgumentException when
     * the file lies outside the provider's configured paths.
     */
    public final void shareImageFile(File file) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        Uri imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        i.putExtra(Intent.EXTRA_STREAM, imageUri);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.setDataAndType(imageUri, "image/*");
        startActivity(i);
    }

    @Override
    public void onResult(Object... results) {
        System.out.println("RESULT Payment Success " + (String) results[0]);
    }

    /**
     * After the default back handling, opens BerandaActivity with the "portofolioLogin" extra
     * passed on as "rest_result", then finishes; extras must be non-null here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, BerandaActivity.class);
        intent.putExtra("rest_result", extras.getString("portofolioLogin"));
        startActivity(intent);
        finish();
    }

    /**
     * Captures the whole window through the drawing cache into the app's external DCIM files
     * folder, named from the Date's toString() text. It writes the image as JPEG quality 100 and
     * opens it with shareImageFile. Any failure along the way is caught and only printed.
     */
    public final void saveRootViewScreenshot() {
        String timestampString = "";
        Date timestampDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss");
        timestampDate = new Date();
        timestampString = String.valueOf(timestampDate);

        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());

            System.out.println("MASUK IF >= MR1 ");

            // getExternalFilesDir returns null when external storage is unavailable; the
            // concatenation then yields a path starting with "null", and the FileOutputStream
            // below fails into the catch.
            screenshotPath = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + timestampString + ".jpg";

            View v = getWindow().getDecorView().getRootView();
            v.setDrawingCacheEnabled(true);

            // The cached bitmap is copied because disabling the drawing cache on the next line
            // releases it.
            screenshotBitmap = Bitmap.createBitmap(v.getDrawingCache());

            v.setDrawingCacheEnabled(false);

            File imageFile = new File(screenshotPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            screenshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            shareImageFile(imageFile);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
