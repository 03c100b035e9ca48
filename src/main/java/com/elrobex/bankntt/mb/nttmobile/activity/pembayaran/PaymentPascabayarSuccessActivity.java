/*
 * Shows the receipt screen after a postpaid payment. onCreate takes the account number from the
 * inquiry JSON, picks one post-payment detail array from the intent extras and draws its key/value
 * pairs as rows. The bundle and accountNumber fields it sets are read later by onTextEntered,
 * which posts a note for the transaction as a URL-encoded form request, and by onBackPressed.
 * Click listeners built in onCreate receive this activity, which exposes showBottomSheet,
 * captureReceipt and the static captureRootScreen. The capture methods draw either the receipt
 * layout or the whole window into a bitmap, write it as a JPEG and then open it in another app.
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


import app.listing.storage.LocalRecordStore;
import app.fragments.TextInputSheet;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.ui.payment.PaymentPascabayarSuccessHomeListener;
import app.ui.payment.PaymentPascabayarSuccessBottomSheetListener;
import app.ui.payment.PaymentPascabayarSuccessExtraListener;
import app.ui.payment.PaymentPascabayarSuccessActionListener;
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

/**
 * Implements TextInputListener so it can be handed the note typed in the bottom sheet, and
 * TaskCallback so HttpPostTask can deliver the server reply to onResult.
 */
public class PaymentPascabayarSuccessActivity extends BaseSessionActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {

    public android.widget.Button buttonDone;

    public LinearLayout layoutShare;
    public LinearLayout layoutSave;
    public LinearLayout layoutHome;
    public TextView titleView;
    public ImageView imageHeader;
    /**
     * Parsed detail rows in the order of the JSON array; stays null when none of the detail extras
     * is present.
     */
    public List<NameValue> detailItems;

    public String imagePath;
    public Bitmap screenshot;
    /**
     * Starts as "no" and is replaced by the file path only when saveBitmapToGallery takes the
     * branch for versions below 29.
     */
    public String savedPath = "no";
    /**
     * Set in captureReceipt before saveBitmapToGallery runs, because the pre-29 branch passes it
     * to AppUtils.getAppDir.
     */
    public Context appContext;
    /**
     * View captured by captureReceipt; it must already be laid out, since Bitmap.createBitmap
     * throws for a zero width or height.
     */
    public LinearLayout receiptLayout;

    public String detailData;
    public String inquiryData;
    /**
     * Intent extras kept from onCreate and read again by onTextEntered and onBackPressed.
     */
    public Bundle bundle;

    public String accountNumber;

    /**
     * Called with the note typed in the bottom sheet. Posts it to payment/saveFavouritePost
     * together with the account, biller and customer reference; the reply is only logged in
     * onResult.
     */
    @Override
    public void onTextEntered(String note) {   // INPUT CATATAN TRANSAKSI

        Toast.makeText(this, "Saved as "+note, Toast.LENGTH_SHORT).show();

        String name = AppUtils.getDeviceId(this);

        StringBuilder urlRequest = new StringBuilder();

        IdentityRecord customerData = new LocalRecordStore(this).loadRecord();

        try {

            String params3;

            JSONObject jbodyreq = new JSONObject();
            jbodyreq.put("accountNumber", accountNumber);
            // BPJS and Samsat payments send no billerCode or productCode; every other type copies
            // both from the extras.
            if(bundle.getString("bpjs") != null || bundle.getString("samsat") != null) {
            } else {
                jbodyreq.put("billerCode", bundle.getString("billerCode"));
                jbodyreq.put("productCode", bundle.getString("productCode"));
            }
            // The "inputnohp" extra must be present, because trim is called on it with no null
            // check.
            jbodyreq.put("customerReference", bundle.getString("inputnohp").trim());
            jbodyreq.put("save", false);
            jbodyreq.put("destinationNote", note);
            jbodyreq.put("transactionType", bundle.getString("transactionType"));

            urlRequest.append("https://bank.example/ib/rest/");
            urlRequest.append("payment/saveFavouritePost");
            List<NameValuePair> nameValuePairs3 = new ArrayList<NameValuePair>();

            // The form has four fields: the customer id from the locally stored identity record,
            // the device id, the current session id, and the whole JSON body as a single string
            // field named "json".
            nameValuePairs3.add(new BasicNameValuePair("customerId", customerData.minAmount.toString()));
            nameValuePairs3.add(new BasicNameValuePair("deviceId", name));

            nameValuePairs3.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            nameValuePairs3.add(new BasicNameValuePair("json", jbodyreq.toString()));

            // Building the entity can throw UnsupportedEncodingException, which is caught below
            // along with JSON errors; in both cases no request is sent.
            UrlEncodedFormEntity entity3 = new UrlEncodedFormEntity(nameValuePairs3);

            params3 = urlRequest.toString();

            String urlLog = urlRequest.toString() + "=======" + nameValuePairs3.toString();

            System.out.println("REQ payment/saveFavouritePost " + urlRequest.toString());
            // The request runs asynchronously, and because this activity is also passed as the
            // callback, the reply comes back through onResult.
            new HttpPostTask(this, this).execute(params3, 2, entity3);

        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successschedule);

        receiptLayout = (LinearLayout) findViewById(R.id.linearLayout9);

        // If inquiryData does not parse, the stack trace is printed and accountNumber stays null,
        // so a later note request sends no account number.
        if(getIntent().getExtras()!=null){
            bundle = getIntent().getExtras();
            getIntent().getExtras();
            inquiryData = bundle.getString("inquiryData");
            System.out.println("ISI inquiryData di Pascabayar Success " + inquiryData);

            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(inquiryData);

                System.out.println("ISI RESULT DI Pascabayar Success "+jsonObj);
                accountNumber = jsonObj.getString("accountNumber");

                System.out.println("ISI portfolio1 di Pascabayar Success  "+accountNumber);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Use the first post-payment detail present in the extras
        if(bundle.getString("bpjsPost") != null) {
            detailData = bundle.getString("bpjsPost");

        } else if(bundle.getString("bphtbPost") != null) {
            detailData = bundle.getString("bphtbPost");
        } else if(bundle.getString("samsatPost") != null) {
            detailData = bundle.getString("samsatPost");
        } else if(bundle.getString("pbbPost") != null) {
            detailData = bundle.getString("pbbPost");
        }
        else if(bundle.getString("pajakPost") != null) {
            detailData = bundle.getString("pajakPost");
        }
        else if(bundle.getString("pascaHpPost") != null) {
            // When none of the six keys is present, detailData stays null and no detail rows are
            // drawn.
            detailData = bundle.getString("pascaHpPost");
        }

        if(detailData != null) {
            List<NameValue> itemses = new ArrayList<>();

            JSONArray InquiryResponseDetails = null;

            try {
                // Each element is an object with optional "key" and "value" strings, and either
                // one becomes "" when missing. For example, {"key":"Total","value":" 1000 "} gives
                // the row ("Total", "1000"). A parse error ends the loop, but the rows built so
                // far are still drawn.
                InquiryResponseDetails = new JSONArray(detailData);

                for (int k = 0; k < InquiryResponseDetails.length(); k++) {

                    String key = InquiryResponseDetails.getJSONObject(k).has("key") ? InquiryResponseDetails.getJSONObject(k).getString("key").trim() : "";
                    String value = InquiryResponseDetails.getJSONObject(k).has("value") ? InquiryResponseDetails.getJSONObject(k).getString("value").trim() : "";
                    // getString("key") throws for an element that has no "key", so such an element
                    // is never added and the loop stops at it.
                    if (InquiryResponseDetails.getJSONObject(k).getString("key").equalsIgnoreCase("Status")) {
                        String status = InquiryResponseDetails.getJSONObject(k).getString("value").trim();
                    }

                    itemses.add(new NameValue(key, value));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            detailItems = itemses;

            LinearLayout detailsContainer = (LinearLayout) findViewById(R.id.linearLayout25);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Each item becomes its own horizontal row. The key "#center#" gives one centred value
            // with no label; every other key gives a label followed by its value.
            for ( NameValue cs : detailItems ) {
                LinearLayout separate;
                TextView tv;

                if("#center#".equals(cs.key)) {
                    separate = new LinearLayout(this);
                    separate.setOrientation(LinearLayout.HORIZONTAL);
                    separate.setGravity(Gravity.CENTER);
                    separate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv = (TextView) getLayoutInflater().inflate(R.layout.textview_synchronize_center, null);
                    tv.setText(cs.value.trim());
                } else {
                    separate = new LinearLayout(this);
                    separate.setOrientation(LinearLayout.HORIZONTAL);
                    separate.setGravity(Gravity.CENTER_VERTICAL);
                    separate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView sts = (TextView)getLayoutInflater().inflate(R.layout.textview_synchronize_key, null);
                    sts.setText(cs.key);
                    // The label and the value both get weight 1, so they split the row width
                    // equally. Their 20-pixel margins leave a 40-pixel gap between them.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    param.setMargins(0, 0, 20, 0);
                    sts.setLayoutParams(param);

                    tv = (TextView)getLayoutInflater().inflate(R.layout.textview_synchronize_value, null);
                    tv.setText(cs.value);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    param1.setMargins(20, 0, 0, 0);
                    tv.setLayoutParams(param1);

                    separate.addView(sts);
                }
                separate.addView(tv);
                linearLayout.addView(separate);
            }
            detailsContainer.addView(linearLayout);
        }

        titleView = (TextView) findViewById(R.id.textViewHeaderTitle);
        imageHeader = (ImageView) findViewById(R.id.imageViewHeader);

        TextView tickyType = (TextView) findViewById(R.id.ticky_txt_type);
        TextView labCustomerRef = (TextView) findViewById(R.id.labCustomerRef);
        TextView detCustomerRef = (TextView) findViewById(R.id.detCustomerRef);
        TextView labPayType = (TextView) findViewById(R.id.labPayType);
        TextView detPayType = (TextView) findViewById(R.id.detPayType);
        TextView labPayDate = (TextView) findViewById(R.id.labPayDate);
        TextView detPayDate = (TextView) findViewById(R.id.detPayDate);
        TextView labAmount = (TextView) findViewById(R.id.labAmount);
        TextView detAmount = (TextView) findViewById(R.id.detAmount);
        layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
        layoutSave = (LinearLayout) findViewById(R.id.layoutSave);
        layoutHome = (LinearLayout) findViewById(R.id.layoutHome);
        buttonDone = (Button) findViewById(R.id.btnSelesai);

        titleView.setText("Transaksi Berhasil");
        imageHeader.setImageResource(R.drawable.ico_check);

        // Each listener is given this activity so it can call back into its public methods.
        buttonDone.setOnClickListener(new PaymentPascabayarSuccessHomeListener(this));

        layoutShare.setOnClickListener(new PaymentPascabayarSuccessActionListener(this));

        layoutSave.setOnClickListener(new PaymentPascabayarSuccessExtraListener(this));

        layoutHome.setOnClickListener(new PaymentPascabayarSuccessBottomSheetListener(this));

    }

    /**
     * Shows the note-entry sheet. This activity implements the sheet's TextInputListener, whose
     * onTextEntered posts the note.
     */
    public void showBottomSheet(View view) {
        new TextInputSheet().show(getSupportFragmentManager(), "ActionBottomDialog");
    }

    /**
     * Draws receiptLayout into an ARGB_8888 bitmap of the same size: first its background
     * drawable, or a white fill if it has none, then the view itself. The image is saved under the
     * text of the current Date. Any failure, whether a zero-size view or an I/O error, is only
     * printed.
     */
    public void captureReceipt() {

        appContext = getApplicationContext();

        new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss");
        Date formatDate = new Date();

        try {

            View v = receiptLayout;

            Bitmap viewBmp;
            viewBmp = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(viewBmp);
            Drawable bgDrawable =v.getBackground();
            if (bgDrawable!=null) {
                bgDrawable.draw(canvas);
            } else {
                // Without a background the layout's transparent pixels would stay transparent, and
                // these would not come out white in the JPEG.
                canvas.drawColor(Color.WHITE);
            }
            v.draw(canvas);

            saveBitmapToGallery(viewBmp, String.valueOf(formatDate));

        } catch (Throwable e) {

            e.printStackTrace();

        }
    }

    /**
     * Static entry point that simply delegates to saveRootScreenshot on the given activity.
     */
    public static void captureRootScreen(PaymentPascabayarSuccessActivity paymentPascabayarSuccessActivity) {
        paymentPascabayarSuccessActivity.saveRootScreenshot();
    }

    // Writes the bitmap as a JPEG and opens the share chooser for it
    public final void saveBitmapToGallery(Bitmap bitmap, String display_name) throws IOException {
        Uri save_uri;
        OutputStream outputStream;
        Intent i;
        String file_name;

        // On API 29 and later, a MediaStore row is inserted under a subfolder of Pictures and
        // written through the content resolver; requireNonNull throws if the insert returns no
        // URI.
        if(android.os.Build.VERSION.SDK_INT>=29){
            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            file_name = display_name + ".jpg";
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file_name);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");
            save_uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            outputStream = contentResolver.openOutputStream(Objects.requireNonNull(save_uri));
            i = new Intent(Intent.ACTION_SEND);

        }else{
            // Below API 29, the file goes into the directory from AppUtils.getAppDir. It is
            // exposed through FileProvider with the authority package name plus ".provider", so a
            // provider with that authority must be declared. The URI carries read permission for
            // the receiving app.
            String directory = AppUtils.getAppDir(appContext, "Be Pung Mobile");
            file_name = display_name + ".jpg";
            File image_file = new File(directory, file_name);
            outputStream = new FileOutputStream(image_file);
            savedPath = image_file.getPath();

            File file = new File(savedPath);
            save_uri = FileProvider.getUriForFile(PaymentPascabayarSuccessActivity.this, getPackageName() + ".provider", file);
            i = new Intent(Intent.ACTION_SEND);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        i.setType("image/*");
        i.putExtra(Intent.EXTRA_STREAM, save_uri);
        // startActivity only queues the launch, so the JPEG is compressed into the stream and
        // closed afterwards, still inside this same call.
        startActivity(i);

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        Objects.requireNonNull(outputStream).close();
    }

    /**
     * Opens the image in a viewer with ACTION_VIEW, using a FileProvider URI and read permission.
     * NO_HISTORY keeps that viewer out of the back stack once the user leaves it.
     */
    public final void shareImage(File file) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = FileProvider.getUriForFile(PaymentPascabayarSuccessActivity.this,
                getApplicationContext().getPackageName() + ".provider", file);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setDataAndType(uri, "image/*");
        PaymentPascabayarSuccessActivity.this.startActivity(intent);
    }

    /**
     * Only logs the first result, which is cast to String; a non-String first result throws
     * ClassCastException.
     */
    @Override
    public void onResult(Object... result) {
        System.out.println("RESULT Payment Success " + (String) result[0]);

    }

    /**
     * After the default back handling, this opens BerandaActivity and passes the "portofolioLogin"
     * extra to it as "rest_result".
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(this, BerandaActivity.class);
        intent.putExtra("rest_result", bundle.getString("portofolioLogin"));
        startActivity(intent);
        finish();
    }

    /**
     * Captures the window's root view through its drawing cache and writes it at full quality to
     * the app's external DCIM files directory, named by the text of the current Date. It then
     * opens the file with shareImage. All of this runs only on KITKAT or later, and failures are
     * only printed.
     */
    public final void saveRootScreenshot() {

        new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss");
        Date formatDate = new Date();

        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {

                System.out.println("MASUK IF >= MR1 ");

                imagePath = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM)+"/"+formatDate+".jpg";

                View mView = getWindow().getDecorView().getRootView();
                mView.setDrawingCacheEnabled(true);
                // createBitmap copies the cache, so the copy stays valid after the cache is
                // disabled on the next line.
                screenshot = Bitmap.createBitmap(mView.getDrawingCache());
                mView.setDrawingCacheEnabled(false);
                File imageFile = new File(imagePath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                screenshot.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                outputStream.flush();
                outputStream.close();

                shareImage(imageFile);
                String.valueOf(imageFile);
            }
        } catch (Throwable e) {

            e.printStackTrace();

        }
    }
}
