/*
 * Shows the receipt for a completed water-bill payment and lets the user save, share or favourite
 * it. onCreate reads the intent extras into the shared extras field, turns the "waterPost" JSON
 * array into receiptItems and renders one row per item. The buttons are handled by listener
 * classes that receive this activity. The favourite flow runs from showBottomSheet, through the
 * sheet's onTextEntered callback, to an HttpPostTask whose reply comes back to onResult.
 * saveReceiptImage renders receiptLayout to a bitmap for saveBitmap, and captureScreen, reached
 * through saveScreenshot, saves the whole window and opens it with shareFile.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water;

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
import android.text.format.DateFormat;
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

import app.payment.pdam.listener.PdamSuccessCloseListener;
import app.payment.pdam.listener.PdamSuccessFinishListener;
import app.payment.pdam.listener.PdamSuccessHomeListener;
import app.payment.pdam.listener.PdamSuccessMenuListener;
import app.listing.storage.LocalRecordStore;
import app.fragments.TextInputSheet;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;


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
 * Implements the sheet's text listener so entered names reach onTextEntered, and TaskCallback so
 * HttpPostTask can hand its reply to onResult.
 */
public class PaymentPDAMSuccessActivity extends AppCompatActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {

    /**
     * The view saveReceiptImage captures; it must already be laid out, because its width and
     * height size the bitmap.
     */
    public LinearLayout receiptLayout;
    public ImageView successImage;
    public Button actionButton;
    public TextView titleText;
    public LinearLayout firstButtonLayout;
    public LinearLayout secondButtonLayout;
    public LinearLayout thirdButtonLayout;
    /**
     * Holds the most recent full-window capture made by captureScreen.
     */
    public Bitmap screenBitmap;
    /**
     * Intent extras, assigned in onCreate only when the intent carries any; onTextEntered and
     * onBackPressed read it without a null check.
     */
    public Bundle extras;

    /**
     * Assigned in saveReceiptImage before saveBitmap runs; the pre-Q branch of saveBitmap reads it
     * to find the app directory.
     */
    public Context appContext;

    /**
     * Set by captureScreen to the full path of the JPEG it writes.
     */
    public String imagePath;

    @Override
    public void onTextEntered(String input) {
        Toast.makeText(this, "Tersimpan sebagai " + input, Toast.LENGTH_SHORT).show();
        String deviceId = AppUtils.getDeviceSignature(this);

        JSONObject jsonParams = new JSONObject();
        StringBuilder builder = new StringBuilder();
        LocalRecordStore localRecordStore = new LocalRecordStore(this);
        IdentityRecord customer = localRecordStore.loadRecord();

        try {

            jsonParams.put("accountNumber", extras.getString("accountNumberSave"));
            jsonParams.put("billerCode", extras.getString("billerCode"));
            jsonParams.put("productCode", extras.getString("productCode"));
            jsonParams.put("productName", extras.getString("productName"));
            // "inputnowater" must be present in extras; calling trim on a null value would throw.
            jsonParams.put("customerReference", extras.getString("inputnowater").trim());
            jsonParams.put("save", false);
            jsonParams.put("destinationNote", input);
            jsonParams.put("transactionType", "80");

            builder.append("https://api.bank.example/ib/rest/");
            builder.append("payment/saveFavouritePost");

            List<NameValuePair> params = new ArrayList<>();
            // The record returned by loadRecord must be non-null; its minAmount field is what is
            // sent as customerId.
            params.add(new BasicNameValuePair("customerId", customer.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("json", jsonParams.toString()));
            // This constructor can throw UnsupportedEncodingException, which the second catch
            // handles.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            System.out.println("favorit pdam " + builder.toString());
            // The reply is delivered to onResult through the TaskCallback this activity
            // implements.
            new HttpPostTask(this, this).execute(builder.toString(), 2, entity);

        } catch (JSONException e) {
            // On a JSON failure no request is sent, and the user sees only the earlier toast.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, BerandaActivity.class);

        i.putExtra("rest_result", extras.getString("portofolioLogin"));

        startActivity(i);
        finish();
    }

    /**
     * Holds "no" until the pre-Q branch of saveBitmap writes a file, after which it holds that
     * file's path.
     */
    public String filePath = "no";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_pdam_success);
        receiptLayout = findViewById(R.id.receipt_layout);

        // extras stays null without intent extras, and the next statement dereferences it, so this
        // screen requires extras.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }
        // Expects a JSON array of objects with optional "key" and "value" fields, and a missing
        // field becomes an empty string. For example, [{"key":"Total","value":" Rp 10.000 "}]
        // gives NameValue("Total", "Rp 10.000").
        String waterPost = extras.getString("waterPost");
        if (waterPost != null) {
            // receiptItems stays null when "waterPost" is absent, and no rows are built.
            receiptItems = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(waterPost);
                for (int i = 0; i < jsonArray.length(); i++) {

                    String key = (jsonArray.getJSONObject(i).has("key")) ? jsonArray.getJSONObject(i).getString("key").trim() : "";
                    String value = (jsonArray.getJSONObject(i).has("value")) ? jsonArray.getJSONObject(i).getString("value").trim() : "";

                    receiptItems.add(new NameValue(key, value));

                }
            } catch (JSONException e) {
                // A malformed element stops the loop there, but the items already parsed are still
                // rendered below.
                e.printStackTrace();
            }

            // Rows go into R.id.receiptLayout, while saveReceiptImage captures
            // R.id.receipt_layout, the view held in the receiptLayout field.
            LinearLayout mainContainer = findViewById(R.id.receiptLayout);

            // Main vertical layout

            LinearLayout rootLayout = new LinearLayout(this);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            for (NameValue item : receiptItems) {
                String key = item.key;
                String value = item.value;

                LinearLayout row;
                // The key "#center#" marks a row that shows only its value, centred; the key text
                // itself is never displayed.
                if (!"#center#".equals(key)) {
                    LinearLayout rowLayout = new LinearLayout(this);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                    rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Inflating with a null parent drops the XML root's layout params, which is
                    // why explicit params are set before the view is added.
                    TextView keyView = (TextView) getLayoutInflater()
                            .inflate(R.layout.component_key, null);
                    keyView.setText(key);
                    // Both the key and value views get weight 1, so they split the row width
                    // evenly, with a 20-pixel gap between them.
                    LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    keyParams.setMargins(0, 0, 20, 0); // tambahin jarak kanan
                    keyView.setLayoutParams(keyParams);

                    TextView valueView = (TextView) getLayoutInflater()
                            .inflate(R.layout.component_value, null);
                    valueView.setText(value);
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    valueParams.setMargins(20, 0, 0, 0); // tambahin jarak kiri
                    valueView.setLayoutParams(valueParams);

                    rowLayout.addView(keyView);


                    row = rowLayout;

                    row.addView(valueView);

                    rootLayout.addView(row);
                } else {

                    LinearLayout rowLayout = new LinearLayout(this);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setGravity(Gravity.CENTER); // agar valueView bisa tengah
                    rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView valueView = (TextView) getLayoutInflater()
                            .inflate(R.layout.component_value_center, null);
                    valueView.setText(value.trim());

                    row = rowLayout;

                    row.addView(valueView);

                    rootLayout.addView(row);
                }


            }


            // Add rootLayout ke container utama
            mainContainer.addView(rootLayout);

        }

        titleText = findViewById(R.id.status_name);
        successImage = findViewById(R.id.gagal_image);
        TextView ppobLabel = findViewById(R.id.ppob_label);
        TextView productNameText = findViewById(R.id.product_name_text);
        TextView dateText = findViewById(R.id.date_text);
        TextView amountLabel = findViewById(R.id.amount_label);
        TextView amountText = findViewById(R.id.amount_text);
        TextView totalLabel = findViewById(R.id.total_label);
        TextView totalText = findViewById(R.id.total_text);
        TextView noteLabel = findViewById(R.id.note_label);
        TextView noteText = findViewById(R.id.note_text);
        firstButtonLayout = findViewById(R.id.first_button);
        secondButtonLayout = findViewById(R.id.second_button);
        thirdButtonLayout = findViewById(R.id.third_button);
        actionButton = findViewById(R.id.action_button);

        // This screen always shows the success state, whatever the payment response held.
        titleText.setText("Transaksi Berhasil");
        successImage.setImageResource(R.drawable.centang_animate);

        // Each listener receives this activity, so its button actions can reach the activity's
        // public methods.
        actionButton.setOnClickListener(new PdamSuccessHomeListener(this));
        firstButtonLayout.setOnClickListener(new PdamSuccessFinishListener(this));
        secondButtonLayout.setOnClickListener(new PdamSuccessCloseListener(this));
        thirdButtonLayout.setOnClickListener(new PdamSuccessMenuListener(this));
    }

    public void showBottomSheet(View view) {
        // The name the user enters is expected to come back through onTextEntered, which this
        // activity implements for TextInputSheet.
        TextInputSheet bottomSheet = new TextInputSheet();

        bottomSheet.show(getSupportFragmentManager(), "ActionBottomDialog");

    }

    public void saveReceiptImage() {
        // Must be set before saveBitmap, whose pre-Q branch uses it.
        appContext = getApplicationContext();

        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {

            View v = receiptLayout;

            // Sized from the view's current layout, so a width or height of zero makes
            // createBitmap throw; the Throwable catch below absorbs that.
            Bitmap bitmap = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = v.getBackground();
            // The background or a white fill is painted first, because JPEG has no alpha and
            // transparent pixels would otherwise not come out white.
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            v.draw(canvas);


            // The title is the Date's toString text, which contains spaces and colons, and becomes
            // the file's base name.
            saveBitmap(bitmap, String.valueOf(now));
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }


    public List<NameValue> receiptItems;

    public static void saveScreenshot(PaymentPDAMSuccessActivity activity) {

        activity.captureScreen();


    }

    /**
     * The method that take bitmap as input and write
     * to physical file as jpg
     */
    public final void saveBitmap(Bitmap bmp, String title) throws IOException {
        OutputStream outputStream;
        File file;
        Uri path;
        Intent shareIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            path = imageUri;

            // insert can return null; requireNonNull turns that into an exception that the
            // caller's Throwable catch handles.
            outputStream = resolver.openOutputStream(Objects.requireNonNull(imageUri));

            shareIntent = new Intent(Intent.ACTION_SEND);

        } else {
            // This local variable shadows the imagePath field, which is left unchanged here.
            String imagePath = AppUtils.getAppDir(appContext, "Be Pung Mobile");

            file = new File(imagePath, title + ".jpg");
            outputStream = new FileOutputStream(file);
            filePath = file.getPath();

            File appfile = new File(filePath);
            path = FileProvider.getUriForFile(this, getPackageName() + ".provider", appfile);
            shareIntent = new Intent(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the FileProvider URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);

        startActivity(shareIntent);

        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        Objects.requireNonNull(outputStream).close();
    }


    /**
     * Opens the image for viewing rather than sending it, using a FileProvider URI with a read
     * grant. NO_HISTORY keeps the viewer off the back stack once the user leaves it.
     */
    public final void shareFile(File files) {
        Intent myChooser = new Intent();
        myChooser.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", files);

        myChooser.putExtra(Intent.EXTRA_STREAM, uri);
        myChooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        myChooser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        myChooser.setDataAndType(uri, "image/*");

        startActivity(myChooser);


    }

    @Override
    public void onResult(Object... results) {
        // The reply to the favourite request; it is cast to String, so the task must deliver a
        // String first.
        String response = (String) results[0];

    }


    /**
     * Snapshots the whole window through its drawing cache and writes a JPEG to the app-specific
     * external DCIM folder. It then opens the file with shareFile. Any failure, including running
     * out of memory, is only logged.
     */
    public final void captureScreen() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            // Below API 20 the method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                System.out.println("MASUK IF >= MR1 ");

                imagePath = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpg";
                View v1 = getWindow().getDecorView().getRootView();
                v1.setDrawingCacheEnabled(true);
                // The cached bitmap is copied before the cache is disabled, so the saved image
                // survives the cache being released.
                screenBitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);

                File captue = new File(imagePath);
                FileOutputStream out = new FileOutputStream(captue);
                screenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                shareFile(captue);


                String savedPath = captue.toString();
            }

        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }


}
