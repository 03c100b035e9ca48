/*
 * Shows the result screen of a TV bill payment. onCreate reads the portfolio, the chosen biller
 * product and a tvPost JSON array from the launching Intent extras, turns the array into key/value
 * rows in the receipt area, and hooks listeners to the home button and three layouts.
 * captureReceipt renders the receipt to a JPEG, which saveBitmap writes and hands to a share
 * chooser; saveScreenshot saves the whole window and opens it with openImage. onTextEntered is
 * called back by the sheet that showBottomSheet opens, and it posts a saved favourite using the
 * portfolio and product that onCreate filled in. The server reply comes back through onResult.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv;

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

import app.listing.storage.LocalRecordStore;
import app.fragments.TextInputSheet;
import app.util.AppHelper;
import app.model.BillerProduct;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.payment.tv.listener.TvSuccessBottomSheetListener;
import app.payment.tv.listener.TvSuccessFinishListener;
import app.payment.tv.listener.TvSuccessHomeListener;
import app.payment.tv.listener.TvSuccessStaticListener;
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
 * Receives the typed favourite name through TextInputSheet.TextInputListener and the HTTP reply
 * through TaskCallback; userId and sessionName used in the request are not declared here and come
 * from the SessionGuardActivity side.
 */
public class PaymentTVSuccessActivity extends SessionGuardActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {
    public Bundle extras;

    public TextView titleText;
    public ImageView statusIcon;
    public LinearLayout receiptLayout;
    public Bitmap bmp;
    public String imagePath;
    public Context appContext;
    /**
     * Keeps the "no" default unless the pre-Android-10 branch of saveBitmap writes a file, which
     * sets it to that file's path.
     */
    public String savedPath = "no";
    /**
     * Rows parsed from the tvPost extra; stays null when there are no extras or no tvPost.
     */
    public List<NameValue> dataGained;
    public Portfolio selectedPortfolio;
    public BillerProduct selectedBillerProduct;

    public LinearLayout finishLayout;
    public LinearLayout staticLayout;
    public LinearLayout bottomSheetLayout;
    public Button  homeButton;

    /**
     * Builds a JSON body holding the account, currency, biller and product codes, the customer
     * reference from the inputnotv extra, the typed name as destinationNote, save false and
     * transactionType 87. It is sent as form field json beside customerId, deviceId and sessionId.
     * A JSON or encoding error is only printed, and then nothing is sent.
     */
    @Override
    public void onTextEntered(String result) {
        Toast.makeText(this,"Saved as " + result, Toast.LENGTH_SHORT).show();
        String deviceId = AppUtils.getDeviceSignature(this);
        JSONObject request = new JSONObject();
        StringBuilder stringBuilder = new StringBuilder();
        new LocalRecordStore(this).loadRecord();
        try {
            request.put("accountNumber", selectedPortfolio.accountNumber);
            request.put("billerCode", selectedBillerProduct.billerCode);
            request.put("productCode", selectedBillerProduct.productCode);
            request.put("customerReference", getIntent().getExtras().getString("inputnotv"));
            request.put("currencyCode", selectedPortfolio.isoCurrency);
            request.put("save", false);
            request.put("destinationNote", result);
            request.put("transactionType", "87");
            stringBuilder.append("https://ibank.example/ib/rest/");
            stringBuilder.append("payment/saveFavouritePost");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", sessionName));
            params.add(new BasicNameValuePair("json", request.toString()));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            String url = stringBuilder.toString();
            String logTxt = stringBuilder.toString() + "=======" + params.toString();
            HttpPostTask task = new HttpPostTask(PaymentTVSuccessActivity.this, PaymentTVSuccessActivity.this);
            // The activity is both the context and the callback, so the reply of this background
            // post arrives in onResult.
            task.execute(url, 2, entity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receipt rows come only from the tvPost extra; without extras or tvPost, only the fixed
     * title, icon and listeners are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_tv_success);

        receiptLayout = findViewById(R.id.llReceipt);

        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();

            selectedPortfolio = extras.getParcelable("portfolio");
            selectedBillerProduct = extras.getParcelable("selectedProduct");

            String tvPost = extras.getString("tvPost");
            if (tvPost != null) {
                List<NameValue> keyValueList = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(tvPost);

                    // Each array element becomes one NameValue with trimmed text; a missing value
                    // becomes "", e.g. {"key":" Status ","value":" OK "} gives (Status, OK).
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String key = jsonArray.getJSONObject(i).has("key") ? jsonArray.getJSONObject(i).getString("key").trim() : "";
                        String value = jsonArray.getJSONObject(i).has("value") ? jsonArray.getJSONObject(i).getString("value").trim() : "";
                        // getString throws when an element has no key, so such an element ends the
                        // loop through the catch.
                        if(jsonArray.getJSONObject(i).getString("key").equalsIgnoreCase("Status")){
                            jsonArray.getJSONObject(i).getString("value").trim();
                        }
                        keyValueList.add(new NameValue(key, value));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Assigned even after a parse error, so the rows read before the error are still
                // shown.
                dataGained = keyValueList;

                LinearLayout transaksiRec = findViewById(R.id.transaksiRec);

                // ll2 collects every row and is added to transaksiRec once, after the loop.
                LinearLayout ll2 = new LinearLayout(this);
                ll2.setOrientation(LinearLayout.VERTICAL);
                AppHelper.applySize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, ll2);

                for (NameValue nv : dataGained) {
                    // Check if nv.key is equal to "#center#"
                    if ("#center#".equals(nv.key)) {
                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setGravity(Gravity.CENTER);
                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView valueTextView = (TextView) getLayoutInflater().inflate(R.layout.widget_text_center_12dp, null);
                        valueTextView.setText(nv.value.trim()); // Trim to remove possible leading/trailing whitespace
                        linearLayout.addView(valueTextView);

                        ll2.addView(linearLayout);
                    } else {
                        // Create a new LinearLayout for each item
                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView keyTextView = (TextView) getLayoutInflater().inflate(R.layout.widget_text_normal_12dp, null);
                        // Key and value each get weight 1 from createParams, and 20 px margins on
                        // their facing sides keep them apart; the casts assume createParams
                        // returns LinearLayout.LayoutParams.
                        keyTextView.setLayoutParams(AppHelper.createParams(nv.key, keyTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        ((LinearLayout.LayoutParams) keyTextView.getLayoutParams()).setMargins(0, 0, 20, 0);
                        linearLayout.addView(keyTextView);

                        TextView valueTextView2 = (TextView) getLayoutInflater().inflate(R.layout.widget_text_bold_12dp, null);
                        valueTextView2.setLayoutParams(AppHelper.createParams(nv.value, valueTextView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        ((LinearLayout.LayoutParams) valueTextView2.getLayoutParams()).setMargins(20, 0, 0, 0);
                        linearLayout.addView(valueTextView2);

                        ll2.addView(linearLayout);
                    }
                }

                transaksiRec.addView(ll2);
            }
        }

        titleText = findViewById(R.id.txt_title);
        statusIcon = findViewById(R.id.iv_status);
        TextView amountText = findViewById(R.id.txt_amount);
        TextView fee = findViewById(R.id.txt_fee);
        TextView destBanknama = findViewById(R.id.txt_recipient_bank);
        TextView destBankAccountNo = findViewById(R.id.txt_recipient_account_number);
        TextView destBankAccountName = findViewById(R.id.txt_recipient_account_name);
        TextView ref = findViewById(R.id.txt_reference);
        TextView timestamp = findViewById(R.id.txt_timestamp);
        TextView billreference = findViewById(R.id.txt_bill_reference);
        finishLayout = findViewById(R.id.llFinish);
        staticLayout = findViewById(R.id.llStatic);
        bottomSheetLayout = findViewById(R.id.ll_button);

        homeButton = findViewById(R.id.btn_home);

        // Title and icon are fixed to success, whatever a Status row holds.
        titleText.setText("Transaksi Berhasil");
        statusIcon.setImageResource(R.drawable.ic_success);

        homeButton.setOnClickListener(new TvSuccessHomeListener(this));
        finishLayout.setOnClickListener(new TvSuccessFinishListener(this));
        staticLayout.setOnClickListener(new TvSuccessStaticListener(this));
        bottomSheetLayout.setOnClickListener(new TvSuccessBottomSheetListener(this));
    }

    /**
     * The sheet returns the typed text through onTextEntered on this activity.
     */
    public void showBottomSheet(View view) {
        final TextInputSheet bottomSheetDialogFragment = new TextInputSheet();
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "ActionBottomDialog");
    }

    /**
     * Draws receiptLayout at its current laid-out size into an ARGB bitmap. Its background
     * drawable is drawn first, or plain white when it has none, and then the view itself on top.
     * It must run after layout, because a zero width or height makes createBitmap throw. That
     * error, like any other here, is caught and only printed.
     */
    public void captureReceipt(){
        appContext = getApplicationContext();
        Date cDate = AppHelper.getCurrentDate("yyyy-MM-dd_hh:mm:ss");
        try {
            View view = receiptLayout;
            Bitmap returnedBitmap = Bitmap.createBitmap(receiptLayout.getWidth(),
                    receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
            // The file name is String.valueOf of the Date, which is the Date's toString text.
            saveBitmap(returnedBitmap, String.valueOf(cDate));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android 10 on, this inserts a MediaStore image row under Pictures/<app folder>/Receipt
     * and writes through the returned content Uri. Earlier versions write a file in the directory
     * from AppUtils.getAppDir and share it through the FileProvider, with read permission granted.
     * In both cases the JPEG is written at quality 100 and the stream is closed. An IOException
     * goes to the caller, and captureReceipt catches it.
     */
    public final void saveBitmap(Bitmap bitmap , String filename) throws IOException {
        String file_path;
        Uri path;
        OutputStream outputStream;

        Intent shareIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file_path = Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt";

            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, file_path);

            // insert can return null, and then requireNonNull throws a NullPointerException that
            // reaches captureReceipt's catch.
            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            path = imageUri;

            outputStream = contentResolver.openOutputStream(Objects.requireNonNull(imageUri));

            shareIntent = new Intent(Intent.ACTION_SEND);

        } else {
            file_path = AppUtils.getAppDir(appContext, "Be Pung Mobile");

            File outFile = new File(file_path, AppHelper.appendExtension(filename, ".jpg"));

            outputStream = new FileOutputStream(outFile);
            savedPath = outFile.getPath();

            File shareFile = new File(savedPath);

            // The authority is the package name plus ".provider" and must match the provider
            // declared for the app; a file outside its configured paths makes getUriForFile throw.
            path = FileProvider.getUriForFile(
                    PaymentTVSuccessActivity.this,
                    getPackageName() + ".provider", shareFile);

            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);
        startActivity(shareIntent);

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        Objects.requireNonNull(outputStream).close();
    }

    /**
     * Opens the file in an image viewer through a FileProvider content Uri with read permission;
     * NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
     */
    public final void openImage(File path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri fileUri = FileProvider.getUriForFile(
                this,
                getApplicationContext().getPackageName() + ".provider",path);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setDataAndType(fileUri, "image/*");
        startActivity(intent);
    }

    /**
     * The first result is cast to String, so a reply of any other type makes the cast throw.
     */
    @Override
    public void onResult(Object... results) {
        String response = (String) results[0];
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Captures the whole window from the decor view's drawing cache. It writes the image as a JPEG
     * into the DCIM folder of the app-specific external files directory, names it from the current
     * Date, and then opens it. File and out-of-memory errors are caught and printed.
     */
    public final void saveScreenshot (){
        final Date cDate = AppHelper.getCurrentDate("yyyy-MM-dd_hh:mm:ss");
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            int currentapiVersion = Build.VERSION.SDK_INT;
            System.out.println("MASUK IF >= MR1 ");
            imagePath = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM)
                    + "/"+ cDate + ".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so the copy in bmp survives the cache being switched
            // off on the next line.
            bmp = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(imagePath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            openImage(imageFile);
            String testPath = String.valueOf(imageFile);
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }
}
