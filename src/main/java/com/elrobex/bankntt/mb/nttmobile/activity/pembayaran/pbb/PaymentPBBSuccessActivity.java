/*
 * Shows a payment receipt built from a JSON array of key/value pairs passed in the intent extras,
 * and lets the user save or share an image of it or save the payee as a favourite. onCreate stores
 * the extras and the portfolio in fields, picks the first result extra present, turns each pair
 * into a row inside the receipt box, and hands this activity to the click listener objects. The
 * bottom sheet returns a note through onTextEntered, which posts a save-favourite request whose
 * reply comes back through onResult. captureReceipt renders the receipt layout into a bitmap for
 * saveBitmapToGallery, while saveScreenshotToFile grabs the whole window and opens it in a viewer.
 * onTextEntered and onBackPressed read the arguments field that onCreate fills.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb;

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

import app.payment.pbb.listeners.PbbSuccessBottomSheetClickListener;
import app.payment.pbb.listeners.PbbSuccessHomeClickListener;
import app.payment.pbb.listeners.PbbSuccessReceiptClickListener;
import app.payment.pbb.listeners.PbbSuccessShareClickListener;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.fragments.TextInputSheet;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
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

public class PaymentPBBSuccessActivity extends BaseSessionActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {

    public Context appContext;
    public TextView titleView;
    /**
     * Key/value rows parsed from the result JSON, in array order; onCreate renders one row per
     * entry.
     */
    public List<NameValue> detailRows;
    public ImageView successIcon;
    public Bitmap screenshot;
    /**
     * Holds "no" until saveBitmapToGallery takes its pre-Q branch, which sets it to the written
     * file's path; the Q and later branch leaves it unchanged.
     */
    public String savedFilePath = "no";
    /**
     * Set in saveScreenshotToFile to a file in the app's external DCIM folder, then opened there
     * to write the window image.
     */
    public String screenshotPath;
    public Portfolio portfolio;
    public Bundle arguments;
    public String rawResult;
    public LinearLayout receiptLayout;
    public LinearLayout saveLayout;
    public LinearLayout shareLayout;
    public LinearLayout homeLayout;
    public Button homeButton;

    /**
     * Called with the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_success_screen);

        receiptLayout = (LinearLayout) findViewById(R.id.payment_success_screen);

        LinearLayout mainLayout;
        if(getIntent().getExtras() != null){
            arguments = getIntent().getExtras();
            portfolio = getIntent().getExtras().getParcelable("portfolio");
        }

        // Exactly one result string is used: the first non-null extra in this fixed order wins. If
        // none of the six is present, rawResult stays null and the receipt box is left empty.
        if (arguments.getString("bpjsPost") != null) {
            rawResult = arguments.getString("bpjsPost");
        } else if (arguments.getString("bphtbPost") != null) {
            rawResult = arguments.getString("bphtbPost");
        } else if (arguments.getString("samsatPost") != null) {
            rawResult = arguments.getString("samsatPost");
        } else if (arguments.getString("pbbPost") != null) {
            rawResult = arguments.getString("pbbPost");
        } else if (arguments.getString("pajakPost") != null) {
            rawResult = arguments.getString("pajakPost");
        } else if (arguments.getString("pascaHpPost") != null) {
            rawResult = arguments.getString("pascaHpPost");
        }

        if (rawResult != null) {
            List<NameValue> entries = new ArrayList<NameValue>();

            try {
                // Expects an array of objects such as {"key":"Total","value":"50.000"}. A missing
                // "key" or "value" becomes an empty string, and both are trimmed before they are
                // stored.
                JSONArray outerLoop = new JSONArray(rawResult);

                for (int innerLoop = 0; innerLoop < outerLoop.length(); innerLoop++) {

                    String itemKey = "";
                    String itemValue = "";

                    if (outerLoop.getJSONObject(innerLoop).has("key")) {
                        itemKey = outerLoop.getJSONObject(innerLoop).getString("key").trim();
                    }

                    if (outerLoop.getJSONObject(innerLoop).has("value")) {
                        itemValue = outerLoop.getJSONObject(innerLoop).getString("value").trim();
                    }

                    // This check reads "key" without the has() guard above, so an element with no
                    // key throws JSONException and stops the loop.
                    if (outerLoop.getJSONObject(innerLoop).getString("key").equalsIgnoreCase("Status")) {
                        String upperLineData = outerLoop.getJSONObject(innerLoop).getString("value").trim();
                    }

                    entries.add(new NameValue(itemKey, itemValue));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Assigned after the catch, so if parsing fails partway the entries collected before
            // the bad element are still rendered.
            detailRows = entries;

            LinearLayout contentLayout = findViewById(R.id.boxReceipt);
            LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            mainLayout = new LinearLayout(this);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setLayoutParams(mainParams);

            for (NameValue currentEntry : detailRows) {
                LinearLayout rowLayout;
                TextView valueTextView;

                // The key "#center#" is a layout marker rather than a label. Such rows show only
                // the trimmed value, centred. Every other row shows the key on the left and the
                // value on the right.
                if (!"#center#".equals(currentEntry.key)) {
                    rowLayout = new LinearLayout(this);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                    rowLayout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView keyTextView = (TextView) getLayoutInflater().inflate(R.layout.master_layout_text_left, null);
                    keyTextView.setText(currentEntry.key);
                    // Key and value each get weight 1 with MATCH_PARENT width, so they split the
                    // row evenly. The 20-pixel inner margins on each side leave a 40-pixel gap
                    // between them.
                    LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                    keyParams.setMargins(0, 0, 20, 0);
                    keyTextView.setLayoutParams(keyParams);

                    valueTextView = (TextView) getLayoutInflater().inflate(R.layout.master_layout_text_right, null);
                    valueTextView.setText(currentEntry.value);
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                    valueParams.setMargins(20, 0, 0, 0);
                    valueTextView.setLayoutParams(valueParams);

                    // Only the key is added here; the value view from either branch is added after
                    // the if/else, so each row ends with its value.
                    rowLayout.addView(keyTextView);
                } else {
                    rowLayout = new LinearLayout(this);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setGravity(Gravity.CENTER);
                    rowLayout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    valueTextView = (TextView) getLayoutInflater().inflate(R.layout.master_layout_text_center, null);
                    valueTextView.setText(currentEntry.value.trim());
                }

                rowLayout.addView(valueTextView);
                mainLayout.addView(rowLayout);
            }
            // Every generated row sits in one vertical container, which is appended to the
            // layout's existing receipt box instead of replacing its contents.
            contentLayout.addView(mainLayout);
        }

        titleView = findViewById(R.id.payment_success_title);
        successIcon = findViewById(R.id.payment_success_center_icon);

        TextView referenceNoTextView = findViewById(R.id.lblReffNo);
        TextView paymentDateTextView = findViewById(R.id.lblPaymentDate);
        TextView fromAccountValueTextView = findViewById(R.id.lblFromAccountValue);

        TextView toAccountValueTextView = findViewById(R.id.lblToAccountValue);
        TextView paymentDateValueTextView = findViewById(R.id.lblPaymentDateValue);
        TextView referenceNumberValueTextView = findViewById(R.id.lblReffNoValue);

        TextView accountNumberValueTextView = findViewById(R.id.lblDescAccount);

        saveLayout = findViewById(R.id.saveLayout);
        shareLayout = findViewById(R.id.shareLayout);
        homeLayout = findViewById(R.id.homeLayout);

        homeButton = findViewById(R.id.homeBtn);


        titleView.setText("Transaksi Berhasil");
        successIcon.setImageResource(R.drawable.icon_warning);

        // Each listener receives this activity so it can call back into its public methods; which
        // method a control triggers is decided inside the listener classes, whatever their names
        // suggest.
        homeButton.setOnClickListener(new PbbSuccessHomeClickListener(this));
        saveLayout.setOnClickListener(new PbbSuccessShareClickListener(this));
        shareLayout.setOnClickListener(new PbbSuccessReceiptClickListener(this));
        homeLayout.setOnClickListener(new PbbSuccessBottomSheetClickListener(this));
    }

    /**
     * The sheet reports the entered text back to this activity as its TextInputListener, through
     * onTextEntered.
     */
    public void showBottomSheet(View view) {
        TextInputSheet bottomSheetDialog = new TextInputSheet();
        bottomSheetDialog.show(getSupportFragmentManager(), "ActionBottomDialog");
    }

    @Override
    public void onTextEntered(String input) {

        // The toast appears before the request is sent, so it shows even if the request later
        // fails.
        Toast.makeText(this, "Saved as " + input, Toast.LENGTH_SHORT).show();
        String deviceId = AppUtils.getDeviceSignature(this);

        JSONObject json = new JSONObject();
        StringBuilder urlBuilder = new StringBuilder();
        LocalRecordStore localRecordStore = new LocalRecordStore(this);
        IdentityRecord identityRecord = localRecordStore.loadRecord();

        try {
            // Needs portfolio from the launching intent; without it this line throws
            // NullPointerException, which the catch clauses below do not handle.
            json.put("accountNumber", portfolio.accountNumber);

            // Biller and product codes are sent only when neither a "bpjs" nor a "samsat" extra is
            // present; for those two payment types the JSON carries no codes.
            if (arguments.getString("bpjs") != null || arguments.getString("samsat") != null) {

            } else {
                json.put("billerCode", arguments.getString("billerCode"));
                json.put("productCode", arguments.getString("productCode"));
            }

            // The customer reference is read from the "inputnohp" extra and trimmed. A missing
            // extra throws here, before any request is sent.
            json.put("customerReference", arguments.getString("inputnohp").trim());
            json.put("save", false);
            json.put("destinationNote", input);
            json.put("transactionType", arguments.getString("transactionType"));

            urlBuilder.append("https://banking.example/ib/rest/");


            urlBuilder.append("payment/saveFavouritePost");
            UrlEncodedFormEntity entity = null;

            // The payload JSON travels as one form field next to the customer, device and session
            // identifiers. customerId comes from identityRecord.minAmount as stored by
            // LocalRecordStore.
            List<NameValuePair> paramsList = new ArrayList<>();
            paramsList.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
            paramsList.add(new BasicNameValuePair("deviceId", deviceId));
            paramsList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            paramsList.add(new BasicNameValuePair("json", json.toString()));
            entity = new UrlEncodedFormEntity(paramsList);
            // The form parameters carry the session id, so they are left out of the log
            System.out.println("REQ payment/saveFavouritePost PBB " + urlBuilder.toString() + "ISI JSON " + json.toString());


            String requestUrl = urlBuilder.toString();
            String requestBody = urlBuilder.toString() + "=======" + paramsList.toString();

            HttpPostTask httpTask = new HttpPostTask(this, this);
            // The task runs with this activity as its callback, so the server reply arrives in
            // onResult. Encoding and JSON failures above only print a stack trace, and no request
            // is sent.
            httpTask.execute(requestUrl, 2, entity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void captureReceipt() {
        // Stores the application context in appContext, which the pre-Q branch of
        // saveBitmapToGallery needs to resolve its folder, so this must run before that method.
        appContext = getApplicationContext();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss");
        final Date dateNow = new Date();
        try {
            LinearLayout linearLayout = receiptLayout;
            // Uses the layout's current on-screen size. Before layout has run the width or height
            // is 0, createBitmap throws, and the catch below swallows it.
            Bitmap bitmap = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout

                    .getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = linearLayout.getBackground();
            // The background is painted first, or white when there is none, so transparent areas
            // do not turn black once the image is compressed to JPEG.
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            linearLayout.draw(canvas);

            // The file name is Date.toString() of the capture time; ".jpg" is added in
            // saveBitmapToGallery.
            saveBitmapToGallery(bitmap, String.valueOf(dateNow));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point that runs saveScreenshotToFile on the given activity.
     */
    public static void captureAndSave(final PaymentPBBSuccessActivity activity) {
        activity.saveScreenshotToFile();
    }

    public final void saveBitmapToGallery(Bitmap bitmap, String filename) throws IOException {
        OutputStream fos;
        Intent waIntent;
        Uri imageUri;

        // On Android 10 (Q) and later the image goes through MediaStore under Pictures/Be Pung
        // Mobile/Receipt, with no direct file path. Older versions write a real file and expose it
        // through FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.
                    DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");
            // insert returns the content URI of the new row; requireNonNull turns a failed insert
            // into a NullPointerException instead of opening a null stream.
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));



            waIntent = new Intent(Intent.ACTION_SEND);

        } else {
            String imagesDir = AppUtils.getAppDir(appContext, "Be Pung Mobile");
            File image = new File(imagesDir, filename + ".jpg");
            fos = new FileOutputStream(image);
            savedFilePath = image.getPath();

            File imagePath = new File(savedFilePath);

            // The authority must match a provider the app declares as package name plus
            // ".provider"; a mismatch makes getUriForFile throw IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(this,
                    getPackageName()+ ".provider", imagePath);
            waIntent = new Intent(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the FileProvider URI, which it could not
            // read otherwise.
            waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        waIntent.setType("image/*");
        waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The share intent is started before the JPEG bytes are written. The compress and close
        // calls below still run in this method once startActivity returns.
        startActivity(waIntent);
        // Quality 100 asks for the largest, least-compressed JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        Objects.requireNonNull(fos).close();
    }

    public final void openImageFile(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Wraps the file in a FileProvider URI and grants read access so an external viewer can
        // open it. NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        Uri uri = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider", imageFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    @Override
    public void onResult(Object... result) {
        // Only logs the reply; the first element is cast to String, so any other type throws
        // ClassCastException.
        System.out.println(" HASIL RESULT PAYMENT SUCCESS PBB " + (String) result[0]);
    }

    @Override
    public void onBackPressed() {
        //Code untuk kembali ke menu home
        super.onBackPressed();

        Intent homeIntent = new Intent(this, BerandaActivity.class);
        // Hands the "portofolioLogin" extra to the home screen as "rest_result", so the extras
        // stored in onCreate must still be present.
        homeIntent.putExtra("rest_result", arguments.getString("portofolioLogin"));
        startActivity(homeIntent);
        finish();
    }

    public final void saveScreenshotToFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss");
        final Date dateNow = new Date();
        try {
            // screenshotPath is assigned only inside this API 17+ branch; below that it keeps
            // whatever value it already had.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // android 4.2+ - api 17 +
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                System.out.println("MASUK IF >= MR1 ");

                // The path is the app-specific external DCIM folder, then "/", then
                // Date.toString() of now, then ".jpg".
                screenshotPath = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + dateNow + ".jpg";
            }

            // Captures the whole window, including system decor, not just the receipt layout used
            // by captureReceipt.
            View view = getWindow().getDecorView().getRootView();
            // The drawing cache is switched on only for the capture, and the bitmap is built from
            // it before it is switched off again.
            view.setDrawingCacheEnabled(true);
            screenshot = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            final File newBitmap = new File(screenshotPath);
            final FileOutputStream outputStream = new FileOutputStream(newBitmap);
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // Opens the written file in an image viewer. Any failure in this method, from the file
            // or the capture, is caught and only printed.
            openImageFile(newBitmap);
            String pathB = String.valueOf(newBitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
