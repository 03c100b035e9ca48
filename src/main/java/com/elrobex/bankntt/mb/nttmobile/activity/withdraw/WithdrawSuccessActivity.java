/*
 * Shows the outcome of a cardless withdrawal and lets the receipt be captured. onCreate reads the
 * "withdrawPost" extra as JSON, shows its voucher code and expiry date, and turns its keyValueList
 * into NameValue rows for a StatusListAdapter. captureReceipt draws only receiptLayout into a
 * bitmap and hands it to saveBitmap, which writes a JPEG through MediaStore on Android 10 and
 * later or into an app directory before that, and starts a send intent for it. saveRootScreenshot,
 * reached through the static triggerSaveScreenshot, copies the whole window into a JPEG under the
 * app's external DCIM folder and opens it through shareFile. Back returns to BerandaActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.withdraw;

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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.fragments.TextInputSheet;
import app.model.NameValue;
import app.net.TaskCallback;
import app.transfer.adapter.StatusListAdapter;
import app.ui.base.BaseSessionActivity;
import app.withdraw.WithdrawActionListener;
import app.withdraw.WithdrawHomeClickListener;
import app.withdraw.WithdrawReceiptListener;
import app.util.AppHelper;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawSuccessActivity extends BaseSessionActivity  implements TextInputSheet.TextInputListener, TaskCallback<Object> {

    public TextView voucherText;
    public TextView expiryText;
    public Bundle extras;
    public LinearLayout saveLayout;
    public LinearLayout receiptLayout;
    public Button shareButton;
    public LinearLayout homeLayout;
    public JSONObject withdrawJson;
    public String keyValueJson;
    public List<NameValue> details;
    public RecyclerView detailsRecycler;
    public LinearLayoutManager layoutManager;
    public StatusListAdapter detailAdapter;
    public String screenshotPath;
    public Bitmap screenshot;
    public Context appContext;
    /**
     * Stays "no" until a save on a version before Android 10 stores the written file's path here.
     */
    public String savedPath = "no";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);

        // onCreate needs the withdrawPost extra; without extras, extras stays null and the
        // getString call below fails.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }

        voucherText = findViewById(R.id.voucherText);
        expiryText = findViewById(R.id.expiryText);

        shareButton = findViewById(R.id.shareButton);
        saveLayout = findViewById(R.id.saveLayout);
        homeLayout = findViewById(R.id.homeLayout);

        String withdrawPost = extras.getString("withdrawPost");
        try {
            // voucherCode, expiredDate and keyValueList are required; a missing key throws, skips
            // the rest of this block and leaves details null for the adapter.
            withdrawJson = new JSONObject(withdrawPost);

            voucherText.setText(withdrawJson.getString("voucherCode"));
            expiryText.setText(withdrawJson.getString("expiredDate"));

            keyValueJson = withdrawJson.getString("keyValueList");
            if (keyValueJson != null) {
                details = parseKeyValues(keyValueJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        detailsRecycler = findViewById(R.id.detailsRecycler);

        layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        detailsRecycler.setLayoutManager(layoutManager);

        // Built after parsing so it receives the parsed rows, or null when parsing failed.
        detailAdapter = new StatusListAdapter(this,details);
        detailsRecycler.setAdapter(detailAdapter);

        receiptLayout = findViewById(R.id.receiptLayout);


        // Each listener object receives this activity so it can call back into its public methods.
        shareButton.setOnClickListener(new WithdrawHomeClickListener(this));
        saveLayout.setOnClickListener(new WithdrawActionListener(this));
        homeLayout.setOnClickListener(new WithdrawReceiptListener(this));
    }

    public void showBottomSheet(View view) {
        // The sheet is shown under the tag "ActionBottomDialog", and text entered in it arrives
        // through onTextEntered.
        TextInputSheet bottomSheetBehaviorDialog = new TextInputSheet();
        bottomSheetBehaviorDialog.show(getSupportFragmentManager(), "ActionBottomDialog");
    }

    public void captureReceipt() {

        appContext = getApplicationContext();

        // The file name below is this Date's toString text, not the text of the pattern passed
        // here.
        Date date = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");
        try {
            View v = receiptLayout;
            // The bitmap takes the layout's current size; before layout the width and height are
            // zero, createBitmap throws, and the catch below absorbs it.
            Bitmap bitmap = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The background is drawn first, or white when there is none, because JPEG has no
            // alpha channel and transparent pixels would otherwise not match the screen.
            final Drawable bgDrawable = v.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            v.draw(canvas);
            saveBitmap(bitmap, String.valueOf(date));
        } catch (Throwable e) {
            // Catches Throwable so that IOException from saveBitmap and OutOfMemoryError from a
            // large bitmap are only printed, never crashing the screen.
            e.printStackTrace();
        }

    }

    /**
     * Static entry point used to run saveRootScreenshot on a given activity instance.
     */
    public static void triggerSaveScreenshot(WithdrawSuccessActivity withdrawSuccessActivity) {

        withdrawSuccessActivity.saveRootScreenshot();
    }

    public final void saveBitmap(Bitmap bitmap, String filename) throws IOException {

        // Relative path under the shared Pictures directory, used only by the MediaStore branch.
        final String RELATIVE_PATH = Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt";

        OutputStream outputStream;
        Uri imageUri;

        Intent intent;
        File file;

        // Android 10+ saves through MediaStore, older versions write into the app folder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, RELATIVE_PATH);

            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            // insert returns null when the row cannot be created; requireNonNull turns that into
            // an exception that captureReceipt catches.
            outputStream = resolver.openOutputStream(Objects.requireNonNull(imageUri));

            intent = new Intent(Intent.ACTION_SEND);
        }
        else {
            String imagePath = AppUtils.getAppDir(appContext,"Be Pung Mobile");


            file = new File(imagePath, AppHelper.appendExtension(filename, ".jpg"));

            outputStream = new FileOutputStream(file);
            this.savedPath = file.getPath();

            file = new File(this.savedPath);
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for the app for this call to succeed.
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

            intent = new Intent(Intent.ACTION_SEND);
        }

        // Both branches send the image URI as EXTRA_STREAM with a generic image type.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(intent);

        // Written as JPEG at maximum quality, 100, and the stream is closed afterwards.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        Objects.requireNonNull(outputStream).close();
    }

    public final void shareFile(File filePath) {

        // Opens the image for viewing rather than sending it: the URI is both data and stream,
        // read permission is granted to the receiving app, and NO_HISTORY keeps the viewer off the
        // back stack.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri apkURI = FileProvider.getUriForFile(
                this,
                getApplicationContext()
                        .getPackageName() + ".provider", filePath);

        intent.putExtra(Intent.EXTRA_STREAM, apkURI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setDataAndType(apkURI,
                "image/*");

        this.startActivity(intent);
    }

    @Override
    public void onTextEntered(String input) {
        Toast.makeText(this, "Not supposed to show up " + input, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns an array of key/value objects into rows, trimming each side and using "" for a missing
     * key or value. For example, [{"key":" Amount ","value":"100000"},{"value":"x"}] gives
     * ("Amount","100000") and ("","x"). On a JSON error it returns the rows parsed so far.
     */
    public final List<NameValue> parseKeyValues(String keyValueJson) {
        List<NameValue> values = new ArrayList();

        try {
            JSONArray keys = new JSONArray(keyValueJson);
            for (int i = 0; i < keys.length(); i++) {
                String mKey = "";
                if (keys.getJSONObject(i).has("key")) {
                    mKey = keys.getJSONObject(i).getString("key").trim();
                }


                String mValue = "";
                if (keys.getJSONObject(i).has("value")) {
                    mValue = keys.getJSONObject(i).getString("value").trim();
                }

                values.add(new NameValue(mKey, mValue));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }


    @Override
    public void onResult(Object... result) {
        // Only casts the first result; nothing else is done with the reply.
        String results = (String) result[0];
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and BerandaActivity is then started without
        // clearing the back stack.
        super.onBackPressed();
        startActivity(new Intent(this, BerandaActivity.class));
        finish();
    }

    public final void saveRootScreenshot() {
        Date date = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Screenshots are taken only on API level 17 or higher; on older versions the method
            // does nothing.
            if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                System.out.println("MASUK IF >= MR1 ");

                // image naming and path
                screenshotPath = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM)+"/"+date+".jpg";
                // create bitmap screen capture


                View v1 = getWindow().getDecorView().getRootView();
                // The drawing cache is enabled only around the copy; createBitmap makes a separate
                // bitmap, so the cache can be released right after.
                v1.setDrawingCacheEnabled(true);
                screenshot = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);

                File imageFile = new File(screenshotPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                screenshot.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

                // The saved file is opened through shareFile once the stream has been flushed and
                // closed.
                shareFile(imageFile);
                String.valueOf(imageFile);
            }

        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }

    }

}
