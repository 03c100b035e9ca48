/*
 * Shows the status of one cash deposit whose reference number arrives in the launching intent.
 * onCreate binds the views, puts them in a neutral waiting layout and calls requestDepositStatus,
 * which posts a form through HttpPostTask with this activity as the callback. onResult parses the
 * response's "data" object into statusData, fills depositList, arms the receipt-capture button and
 * picks one show*State method by the "status" code. Each state method sets which step indicators,
 * result panels and footer are visible, then fills the detail texts through bindDepositDetails.
 * The receipt view can be rendered to a JPEG and handed to a send intent, and back navigation goes
 * either to the deposit history or to the home screen, depending on the "previous" extra.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.cashdeposit.listeners.DepositDetailToggleClickListener;
import app.cashdeposit.listeners.DepositRefClickListener;
import app.cashdeposit.listeners.DepositStatusActionClickListener;
import app.cashdeposit.listeners.HomeNavClickListener;
import app.fragments.TextInputSheet;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.TransferDetail;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import app.util.AppHelper;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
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
 * The TaskCallback side receives the HTTP response in onResult. The TextInputListener side
 * receives text from the sheet opened by showBottomSheet.
 */
public class DepositStatusActivity extends BaseSessionActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {
    /**
     * Rebuilt by every loadDepositList call. It holds at most one item, because that method wraps
     * the single statusData object in a one-element array.
     */
    public List<TransferDetail> depositList;
    public TransferDetail depositItem;

    public TextView marketingNameText, marketingNikText, branchNameText, referenceNumberText;
    public TextView createdOnText, descriptionText, accountNumberText, branchNameSecondText;
    public TextView nameText, statusText, amountText, reasonText, showButtonText;
    public LinearLayout actionLayout, infoLayout, screenshotLayout, processedStepLayout;
    public LinearLayout shareOptionLayout, saveOptionLayout, moreOptionLayout;
    public LinearLayout processingStepLayout, pendingStepLayout, successStepLayout, failStepLayout;
    public LinearLayout receiptLayout;
    public Button actionButton;
    public RelativeLayout footerLayout;
    public ImageView statusIcon;
    public View pendingStepIcon, pendingStepDone;
    public View processStepIcon, processStepDone;
    public View footerDivider;

    public String previousScreen;
    /**
     * Null until onResult parses the response's "data" field. loadDepositList reads it from then
     * on.
     */
    public JSONObject statusData;
    public Context appContext;
    public Bitmap screenshot;
    /**
     * Keeps "no" unless the pre-Android-Q branch of saveBitmapToGallery has written a file, which
     * replaces it with that file's path.
     */
    public String filePath = "no";
    /**
     * Assigned only when the intent carries extras, yet onCreate reads "previous" and "depositRef"
     * from it without a check. The activity therefore has to be started with an extras bundle.
     */
    public Bundle extrasBundle;
    public String shareText;

    /**
     * onCreate sets this false, then true, and the pending and processing states set it true
     * again. The success, failed, rejected and timeout states leave it unchanged.
     */
    public boolean hasStatus;

    /**
     * Builds a form with customerId, deviceId, sessionId and a "json" field holding
     * {"referenceNumber": ...}, and posts it asynchronously. The reply reaches onResult. A
     * JSONException or UnsupportedEncodingException is printed and nothing is sent, so the screen
     * stays in the initial layout set by onCreate.
     */
    public final void requestDepositStatus(final String referenceNumber) {
        String deviceId = AppUtils.getDeviceId(this);
        JSONObject jsonObject = new JSONObject();
        StringBuilder url = new StringBuilder();
        LocalRecordStore localRecordStore = new LocalRecordStore(this);
        IdentityRecord identityRecord = localRecordStore.loadRecord();

        try {
            jsonObject.put("referenceNumber", referenceNumber);
            url.append("https://ibank.example/ib/rest/");
            url.append("transfer/statusCashDepositPost");
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            // customerId is sent from IdentityRecord.minAmount. loadRecord must return a
            // record, or this line throws before anything is sent.
            parameters.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
            parameters.add(new BasicNameValuePair("deviceId", deviceId));
            // The session id is read from the shared SessionState.instance at call time and sent
            // exactly as it stands.
            parameters.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            parameters.add(new BasicNameValuePair("json", jsonObject.toString()));

            UrlEncodedFormEntity body;
            // This constructor declares UnsupportedEncodingException, which is the reason for the
            // second catch below.
            body = new UrlEncodedFormEntity(parameters);

            String printURL = url + "=======" + parameters;
            // The arguments are the URL, the number 2 and the encoded body. Passing this as the
            // callback is what routes the response to onResult.
            new HttpPostTask(this, this).execute(url.toString(), 2, body);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_status_smd);

        // If the intent has no extras, extrasBundle stays null and the getString call below throws
        // NullPointerException.
        if (getIntent().getExtras() != null) {
            extrasBundle = getIntent().getExtras();
        }

        shareText = "";
        PrintStream out = System.out;
        AppHelper.printAppended(AppHelper.buildLog("ISI SHAREPOST "), shareText, out);
        // Kept for onBackPressed, which compares it with "history" to choose the screen to return
        // to.
        previousScreen = extrasBundle.getString("previous");
        System.out.println(AppHelper.buildLog("ISI INI ").append(previousScreen).toString());

        TextView header = findViewById(R.id.txtLblTransactionConfirmation);
        header.setText("Setor Tunai");

        showButtonText = findViewById(R.id.txtLblShow);
        hasStatus = false;
        actionButton = findViewById(R.id.btnPositive);
        screenshotLayout = findViewById(R.id.btnInfo);
        shareOptionLayout = findViewById(R.id.btnShare);
        saveOptionLayout = findViewById(R.id.btnSave);
        moreOptionLayout = findViewById(R.id.btnNegative);
        statusIcon = findViewById(R.id.imgTypeIcon);
        statusText = findViewById(R.id.txtTypeDetail);
        processedStepLayout = findViewById(R.id.layCheckpoint1);
        processingStepLayout = findViewById(R.id.layCheckpoint2);
        pendingStepLayout = findViewById(R.id.laySubmitStatus);
        successStepLayout = findViewById(R.id.laySuccessStatus);
        failStepLayout = findViewById(R.id.layFailedStatus);
        pendingStepIcon = findViewById(R.id.imgPendingStatusStep);
        pendingStepDone = findViewById(R.id.imgPendingStatusDone);
        processStepIcon = findViewById(R.id.imgConfirmationStatusStep);
        processStepDone = findViewById(R.id.imgConfirmationStatusDone);
        reasonText = findViewById(R.id.txtSendTransactionFrom);
        footerDivider = findViewById(R.id.imgMiddleLine);
        footerLayout = findViewById(R.id.lay_middle);
        actionLayout = findViewById(R.id.actionButton);
        marketingNameText = findViewById(R.id.txtPassword);
        marketingNikText = findViewById(R.id.txtMobileNumberUSSD);
        branchNameText = findViewById(R.id.txtPasswordBody);
        infoLayout = findViewById(R.id.detailLayout);
        referenceNumberText = findViewById(R.id.txtTransferTo);
        createdOnText = findViewById(R.id.txtReferenceNumber);
        descriptionText = findViewById(R.id.txtSourceAccount);
        accountNumberText = findViewById(R.id.txtSmsBankingBranch);
        branchNameSecondText = findViewById(R.id.txtReferenceNumberBody);
        nameText = findViewById(R.id.txtTransferToAccount);
        amountText = findViewById(R.id.txtAmount);

        // This starting layout matches showPendingState, except that the status text is "-" and
        // the detail texts are empty. The screen therefore has a consistent look before any
        // response arrives.
        pendingStepIcon.setVisibility(View.VISIBLE);
        pendingStepDone.setVisibility(View.INVISIBLE);
        processedStepLayout.setVisibility(View.VISIBLE);
        processingStepLayout.setVisibility(View.INVISIBLE);
        processStepIcon.setVisibility(View.VISIBLE);
        processStepDone.setVisibility(View.INVISIBLE);
        pendingStepLayout.setVisibility(View.VISIBLE);
        successStepLayout.setVisibility(View.INVISIBLE);
        failStepLayout.setVisibility(View.INVISIBLE);
        statusText.setText("-");
        footerDivider.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        showButtonText.setText("Tampilkan");
        statusIcon.setImageResource(R.drawable.ic_detail_status);
        hasStatus = true;
        actionLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        reasonText.setVisibility(View.INVISIBLE);
        marketingNameText.setText("");
        marketingNikText.setText("");
        branchNameText.setText("");
        referenceNumberText.setText("");
        createdOnText.setText("");
        descriptionText.setText("");
        accountNumberText.setText("");
        branchNameSecondText.setText("");
        nameText.setText("");
        amountText.setText("");

        // The reference number sent to the server as referenceNumber. A missing extra gives null,
        // which the JSON object puts in as the key's value.
        String stringData = extrasBundle.getString("depositRef");

        // screenshotLayout gets no click listener here. onResult attaches one only once data has
        // been parsed, so a capture can only be started after a successful response.
        requestDepositStatus(stringData);
        System.out.println(AppHelper.buildLog("ISI INI NIH ").append(extrasBundle.getString("depositRef")).toString());
        // This is the view captureReceiptImage renders to a bitmap. It has to be bound before that
        // button is armed in onResult.
        receiptLayout = findViewById(R.id.print_landing);
        actionButton.setOnClickListener(new HomeNavClickListener(this));
        shareOptionLayout.setOnClickListener(new DepositStatusActionClickListener(this));
        saveOptionLayout.setOnClickListener(new DepositRefClickListener(this));
        moreOptionLayout.setOnClickListener(new DepositDetailToggleClickListener(this));
    }

    /**
     * The sheet is shown under the tag "ActionBottomDialog". Text entered there comes back through
     * onTextEntered.
     */
    public void showBottomSheet(View view) {
        final TextInputSheet textInputSheet = new TextInputSheet();
        textInputSheet.show(getSupportFragmentManager(), "ActionBottomDialog");
    }

    /**
     * The loop runs exactly once, over statusData. Each of the eight keys is read with getString,
     * so a missing key throws JSONException and the remaining reads are skipped. The item is added
     * only after all fields succeed, which means a failure leaves depositList empty. The exception
     * is swallowed.
     */
    public final void loadDepositList() {
        JSONArray jsonArray;
        depositList = new ArrayList<>();

        try {
            jsonArray = new JSONArray();
            // If statusData is still null, the array holds a null element, getJSONObject(0) throws
            // JSONException and the list stays empty.
            jsonArray.put(statusData);
            System.out.println("ISI array " + jsonArray.length());

            for (int j = 0; j < jsonArray.length(); j++) {
                // depositItem is a field, so after the loop it still refers to the last item
                // built.
                depositItem = new TransferDetail();
                depositItem.createdOn = jsonArray.getJSONObject(j).getString("createdOn");
                depositItem.name = jsonArray.getJSONObject(j).getString("name");
                depositItem.cif = jsonArray.getJSONObject(j).getString("cif");
                depositItem.accountNumber = jsonArray.getJSONObject(j).getString("accountNumber");
                depositItem.phoneNumber = jsonArray.getJSONObject(j).getString("phoneNumber");
                // The amount is parsed from its string form. For example, "1500000" becomes the
                // BigDecimal 1500000 with scale 0.
                depositItem.amount = new BigDecimal(jsonArray.getJSONObject(j).getString("amount"));
                depositItem.description = jsonArray.getJSONObject(j).getString("description");
                depositItem.branchName = jsonArray.getJSONObject(j).getString("branchName");
                System.out.println("ISI item loaded");
                depositList.add(depositItem);
            }

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Renders receiptLayout at its current size into an ARGB_8888 bitmap: first the view's
     * background (or white), then the view itself. It then passes the bitmap to
     * saveBitmapToGallery. Any Throwable is printed and ignored. For example, if the layout has
     * width or height 0 because it is not yet laid out, createBitmap throws
     * IllegalArgumentException and nothing is saved or shared.
     */
    public void captureReceiptImage() {
        appContext = this.getApplicationContext();
        // The file name is String.valueOf of this Date, which is Date.toString, with ".jpg" added
        // later.
        Date currentDate = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");

        try {
            View root = receiptLayout;
            Bitmap bitmap = Bitmap.createBitmap(
                    receiptLayout.getWidth(),
                    receiptLayout.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            final Drawable bgDrawable = root.getBackground();

            // JPEG has no alpha channel, so the backdrop is painted first to give transparent
            // parts of the view a defined colour.
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }

            root.draw(canvas);

            saveBitmapToGallery(bitmap, String.valueOf(currentDate));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses jsonData again on each call. It returns "-" when the key is absent or null, or when
     * the text is not a JSON object. For "amount", the value is formatted with the literal prefix
     * "Rp ", grouping in threes and no fraction digits, and commas are then replaced by dots. For
     * example, "1500000" gives "Rp 1,500,000" in a comma-grouping locale and then "Rp 1.500.000".
     * "1500000.75" rounds half-even to "Rp 1.500.001".
     */
    public final String getJsonValue(String jsonData, String name) {
        String value = "-";

        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            if (!jsonObject.isNull(name)) {
                value = jsonObject.getString(name);

                if (name.equals("amount")) {
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                    otherSymbols.setDecimalSeparator('.');
                    BigDecimal forFormat = new BigDecimal(value.trim());
                    value = new DecimalFormat("Rp ###,###,###,###", otherSymbols).format(forFormat).replaceAll(",", ".");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * On Android Q and later, the method inserts a MediaStore image row under Pictures with a
     * relative path and writes through the content resolver. On earlier versions it writes a file
     * into the directory from AppUtils.getAppDir and shares it through a FileProvider URI. In both
     * cases an ACTION_SEND intent with the image URI is started, and then the bitmap is compressed
     * into the stream and the stream is closed, all in this one call.
     */
    public final void saveBitmapToGallery(Bitmap bitmap, String scrName) throws IOException {
        OutputStream fos;
        Intent shareIntent;
        Uri photoURI;
        String storagePath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, scrName + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            // If the MediaStore insert returns null, requireNonNull throws NullPointerException.
            // captureReceiptImage catches it, and nothing is shared.
            fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            shareIntent = new Intent(Intent.ACTION_SEND);
            photoURI = imageUri;
        } else {
            storagePath = AppUtils.getAppDir(appContext, "Be Pung Mobile");
            File image = new File(storagePath, AppHelper.withSuffix(scrName, ".jpg"));
            fos = new FileOutputStream(image);
            // filePath is updated only on this branch. It holds the full path of the file just
            // created.
            filePath = image.getPath();
            storagePath = filePath;
            File file = new File(storagePath);
            // The authority is the package name plus ".provider", and it must match a FileProvider
            // declared for this app. Otherwise getUriForFile throws IllegalArgumentException.
            photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            shareIntent = new Intent(Intent.ACTION_SEND);
        }

        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        // The send intent is started directly, without a chooser. This differs from
        // shareScreenshot.
        startActivity(shareIntent);
        // Quality 100 is the highest JPEG quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        Objects.requireNonNull(fos).close();
    }

    @Override
    public void onTextEntered(final String inputText) {
        Toast.makeText(this, "Not supposed to show up " + inputText, Toast.LENGTH_SHORT).show();
    }

    /**
     * output[0] must be the response body as a String. Parsing runs only when
     * AppUtils.handleErrorResponse returns true for it. The "data" field is itself a JSON string,
     * so it is parsed a second time into statusData. A JSONException at any step, such as a
     * missing "data" or "status" key, stops the remaining steps. A status outside "1" to "6"
     * leaves the initial layout but still fills depositList and arms the capture button.
     */
    @Override
    public void onResult(Object... output) {
        shareText = (String) output[0];

        if (AppUtils.handleErrorResponse(shareText, this)) {
            try {
                JSONObject jsonObject = new JSONObject(shareText);
                System.out.println("ISI jsonObject received");
                String jsonData = jsonObject.getString("data");
                System.out.println("ISI dataJson received");
                statusData = new JSONObject(jsonData);

                if (jsonData != null) {
                    loadDepositList();
                    screenshotLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            captureReceiptImage();
                        }
                    });
                }

                // Codes "1" to "6" select pending, processing, success, failed, rejected and
                // timeout in that order. Each method receives the raw "data" string and re-parses
                // it per field through getJsonValue.
                String statusCode = statusData.getString("status");
                if (statusCode.equals("1")) {
                    showPendingState(jsonData);
                } else if (statusCode.equals("2")) {
                    showProcessingState(jsonData);
                } else if (statusCode.equals("3")) {
                    showSuccessState(jsonData);
                } else if (statusCode.equals("4")) {
                    showFailedState(jsonData);
                } else if (statusCode.equals("5")) {
                    showRejectedState(jsonData);
                } else if (statusCode.equals("6")) {
                    showTimeoutState(jsonData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every view gets either the value or "-" from getJsonValue, and branchName fills two views.
     * reasonForRejection is always written into reasonText. The calling state method then decides
     * whether that text is visible and may replace it.
     */
    public final void bindDepositDetails(String jsonData) {
        marketingNameText.setText(getJsonValue(jsonData, "marketingName"));
        marketingNikText.setText(getJsonValue(jsonData, "marketingNik"));
        branchNameText.setText(getJsonValue(jsonData, "branchName"));
        referenceNumberText.setText(getJsonValue(jsonData, "referenceNumber"));
        createdOnText.setText(getJsonValue(jsonData, "createdOn"));
        descriptionText.setText(getJsonValue(jsonData, "description"));
        accountNumberText.setText(getJsonValue(jsonData, "accountNumber"));
        branchNameSecondText.setText(getJsonValue(jsonData, "branchName"));
        nameText.setText(getJsonValue(jsonData, "name"));
        amountText.setText(getJsonValue(jsonData, "amount"));
        reasonText.setText(getJsonValue(jsonData, "reasonForRejection"));
    }

    /**
     * The first step shows its active icon, the processing layout and footer are hidden, and
     * neither result panel is visible.
     */
    public final void showPendingState(String jsonData) {
        pendingStepIcon.setVisibility(View.VISIBLE);
        pendingStepDone.setVisibility(View.INVISIBLE);
        processedStepLayout.setVisibility(View.VISIBLE);
        processingStepLayout.setVisibility(View.INVISIBLE);
        processStepIcon.setVisibility(View.VISIBLE);
        processStepDone.setVisibility(View.INVISIBLE);
        pendingStepLayout.setVisibility(View.VISIBLE);
        successStepLayout.setVisibility(View.INVISIBLE);
        failStepLayout.setVisibility(View.INVISIBLE);
        statusText.setText("Menunggu Penjemputan AO");
        footerDivider.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        showButtonText.setText("Tampilkan");
        statusIcon.setImageResource(R.drawable.ic_detail_status);
        hasStatus = true;
        actionLayout.setVisibility(View.GONE);
        reasonText.setVisibility(View.INVISIBLE);

        bindDepositDetails(jsonData);
    }

    /**
     * The first step switches to its done icon and the processing layout and footer appear. The
     * second step still shows its active icon.
     */
    public final void showProcessingState(String jsonData) {
        pendingStepIcon.setVisibility(View.INVISIBLE);
        pendingStepDone.setVisibility(View.VISIBLE);
        processedStepLayout.setVisibility(View.INVISIBLE);
        processingStepLayout.setVisibility(View.VISIBLE);
        processStepIcon.setVisibility(View.VISIBLE);
        processStepDone.setVisibility(View.INVISIBLE);
        pendingStepLayout.setVisibility(View.VISIBLE);
        successStepLayout.setVisibility(View.INVISIBLE);
        failStepLayout.setVisibility(View.INVISIBLE);
        statusText.setText("Setoran Sedang Diproses");
        footerDivider.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        showButtonText.setText("Tampilkan");
        statusIcon.setImageResource(R.drawable.ic_detail_status);
        hasStatus = true;
        actionLayout.setVisibility(View.GONE);
        reasonText.setVisibility(View.INVISIBLE);

        bindDepositDetails(jsonData);
    }

    /**
     * Both steps show their done icons and the success panel replaces the pending one. reasonText
     * is made visible but holds a fixed note rather than the rejection reason.
     */
    public final void showSuccessState(String jsonData) {
        pendingStepIcon.setVisibility(View.INVISIBLE);
        pendingStepDone.setVisibility(View.VISIBLE);
        processedStepLayout.setVisibility(View.INVISIBLE);
        processingStepLayout.setVisibility(View.VISIBLE);
        processStepIcon.setVisibility(View.INVISIBLE);
        processStepDone.setVisibility(View.VISIBLE);
        pendingStepLayout.setVisibility(View.INVISIBLE);
        successStepLayout.setVisibility(View.VISIBLE);
        failStepLayout.setVisibility(View.INVISIBLE);
        statusText.setText("Setoran Sukses");
        footerDivider.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        reasonText.setVisibility(View.VISIBLE);

        bindDepositDetails(jsonData);

        // This has to follow bindDepositDetails. That call writes reasonForRejection into
        // reasonText and would otherwise overwrite this note.
        reasonText.setText("Simpan lampiran ini sebagai bukti setoran yang sah");

    }

    /**
     * Same layout as showTimeoutState: both steps done, the fail panel shown and the reason
     * hidden. Only the status text differs.
     */
    public final void showFailedState(String jsonData) {
        pendingStepIcon.setVisibility(View.INVISIBLE);
        pendingStepDone.setVisibility(View.VISIBLE);
        processedStepLayout.setVisibility(View.INVISIBLE);
        processingStepLayout.setVisibility(View.VISIBLE);
        processStepIcon.setVisibility(View.INVISIBLE);
        processStepDone.setVisibility(View.VISIBLE);
        pendingStepLayout.setVisibility(View.INVISIBLE);
        successStepLayout.setVisibility(View.INVISIBLE);
        failStepLayout.setVisibility(View.VISIBLE);
        statusText.setText("Setoran Gagal");
        footerDivider.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        reasonText.setVisibility(View.INVISIBLE);

        bindDepositDetails(jsonData);
    }

    /**
     * Uses the fail panel like the failed state but shows reasonText, prefixed with a label.
     */
    public final void showRejectedState(String jsonData) {
        pendingStepIcon.setVisibility(View.INVISIBLE);
        pendingStepDone.setVisibility(View.VISIBLE);
        processedStepLayout.setVisibility(View.INVISIBLE);
        processingStepLayout.setVisibility(View.VISIBLE);
        processStepIcon.setVisibility(View.INVISIBLE);
        processStepDone.setVisibility(View.VISIBLE);
        pendingStepLayout.setVisibility(View.INVISIBLE);
        successStepLayout.setVisibility(View.INVISIBLE);
        failStepLayout.setVisibility(View.VISIBLE);
        statusText.setText("Setoran Ditolak");
        footerDivider.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        reasonText.setVisibility(View.VISIBLE);

        bindDepositDetails(jsonData);

        // Reads the value bindDepositDetails has just set. For example, a missing
        // reasonForRejection gives "Alasan Penolakan : -".
        String reason = reasonText.getText().toString();
        reasonText.setText("Alasan Penolakan : " + reason);
    }

    /**
     * Differs from showFailedState only in the status text it sets.
     */
    public final void showTimeoutState(String jsonData) {
        pendingStepIcon.setVisibility(View.INVISIBLE);
        pendingStepDone.setVisibility(View.VISIBLE);
        processedStepLayout.setVisibility(View.INVISIBLE);
        processingStepLayout.setVisibility(View.VISIBLE);
        processStepIcon.setVisibility(View.INVISIBLE);
        processStepDone.setVisibility(View.VISIBLE);
        pendingStepLayout.setVisibility(View.INVISIBLE);
        successStepLayout.setVisibility(View.INVISIBLE);
        failStepLayout.setVisibility(View.VISIBLE);
        statusText.setText("Setoran Timeout");
        footerDivider.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        reasonText.setVisibility(View.INVISIBLE);

        bindDepositDetails(jsonData);
    }

    /**
     * super.onBackPressed runs first, then a replacement screen is started explicitly. When
     * "previous" is "history", DepositActivity opens with selector "history". Any other value
     * opens BerandaActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, BerandaActivity.class);

        // previousScreen is null when the "previous" extra was missing, and this call then throws
        // NullPointerException.
        if (previousScreen.equals("history")) {
            intent = new Intent(this, DepositActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selector", "history");
            intent.putExtras(bundle);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Captures the whole window through the drawing cache and writes a JPEG named by the current
     * milliseconds into the public Pictures directory. It then shares the file through a chooser
     * with a FileProvider URI, granting URI access to each package that resolves the chooser
     * intent.
     */
    public void shareScreenshot() {
        File file = null;
        File filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        View root = getWindow().getDecorView().getRootView();
        root.setDrawingCacheEnabled(true);
        root.buildDrawingCache(true);
        // The cache bitmap is copied before the cache is disabled, because disabling it releases
        // the cached bitmap.
        screenshot = Bitmap.createBitmap(root.getDrawingCache());
        root.setDrawingCacheEnabled(false);
        file = new File(filepath, System.currentTimeMillis() + ".jpg");

        try {
            // The directory is created before the stream is opened, so that the FileOutputStream
            // can create the file.
            filepath.mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TITLE, "");
            share.putExtra(Intent.EXTRA_TEXT, "");
            Intent shareChosenIntent = Intent.createChooser(share, "Share File");
            List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(shareChosenIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try {
                startActivity(shareChosenIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(DepositStatusActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Gagal menyimpan karena" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
