/*
 * Shows a transaction receipt built from a JSON list of key/value pairs passed in the launching
 * intent, and lets the user share or save an image of it. onCreate picks the title from the
 * "headertext" extra, unwraps a "keyValueList" string from "rest_result" for the loan headers,
 * parses the array into NameValue items, and lays each one out as a centered status row, a
 * full-width text row or a name/value pair. The share button renders receiptContainer to a bitmap
 * and passes it to saveAndShare, which writes a JPEG and starts a send intent. The save button
 * captures the whole window to a file and opens it with viewImage.
 */
package app.ui.base;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.util.AppHelper;
import app.model.NameValue;
import app.model.Portfolio;
import app.session.SessionState;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elrobex.bankntt.mb.nttmobile.R;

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

public class ReceiptActivity extends SessionGuardActivity implements View.OnClickListener {

    /**
     * Request code that onRequestPermissionsResult checks before sending a storage grant back to
     * shareScreenshot.
     */
    private static final int INTERNAL_STORAGE_PERMISSION = 0;
    public String headerText;
    public List<NameValue> items;
    /**
     * Holds "no" until the pre-Q branch of saveAndShare stores the written file's path here.
     */
    public String imagePath = "no";
    public Bitmap screenshotBitmap;
    /**
     * Assigned only when the SDK is 22 or higher; otherwise it stays null, new File(null) throws,
     * and the save ends in the catch block.
     */
    public String screenshotPath;
    /**
     * Set by shareScreenshot and read by the pre-Q branch of saveAndShare, so saveAndShare needs
     * shareScreenshot to run first.
     */
    public Context appContext;

    public ImageView successIcon;
    public ImageView failIcon;
    public ImageView pendingIcon;
    public TextView subtitleText;
    public TextView titleText;
    /**
     * The view that shareScreenshot renders; it must already be laid out with a nonzero size for
     * the bitmap to be created.
     */
    public LinearLayout receiptContainer;

    public RelativeLayout rootLayout;

    /**
     * Leaves with result -1 (Activity.RESULT_OK) and "wantHome"="true", and marks the shared
     * session as logged in first; it calls finish() directly instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        Intent intent = new Intent();
        intent.putExtra("wantHome", "true");
        SessionState.instance.loggedIn = true;
        setResult(-1, intent);
        finish();
    }

    /**
     * Both buttons use this listener and are told apart by id: share captures only the receipt
     * container, while save captures the whole window.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_share){
            shareScreenshot();
        } else if (v.getId() == R.id.button_save) {
            // The file name below is built by string concatenation, which calls Date.toString() on
            // this value.
            Date timeStamp2 = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");
            try {
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    System.out.println("MASUK IF >= MR1 ");
                    // getExternalFilesDir gives an app-specific DCIM folder, so writing there
                    // needs no storage permission.
                    screenshotPath = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + timeStamp2 +".jpg";
                }
                Bitmap bitmap;
                // The drawing cache is copied with createBitmap before it is disabled, so the
                // bitmap stays valid once the cache is released.
                View v1 = getWindow().getDecorView().getRootView();
                v1.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);
                screenshotBitmap = bitmap;
                File imageFile = new File(screenshotPath);
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                // viewImage needs the FileProvider paths to cover this external files folder, or
                // getUriForFile throws and the catch below takes over.
                viewImage(imageFile);
                String imgSaved = imageFile.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and then set as the content, so views inside it
        // can be found with findViewById only after setContentView.
        rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.screenshot_layout, (ViewGroup) null);
        Portfolio portfolio = getIntent().getExtras().getParcelable("portfolio");
        // The "headertext" extra must be present, because the equalsIgnoreCase calls below throw
        // NullPointerException on null.
        headerText = (String)getIntent().getStringExtra("headertext");
        TextView headerTxt = (TextView) findViewById(R.id.headerText);
        LinearLayout backpage = (LinearLayout)findViewById(R.id.back_page);
        setContentView(rootLayout);
        subtitleText = ((TextView)findViewById(R.id.tvStatus));
        titleText = ((TextView)findViewById(R.id.tvStatusHead));
        successIcon = ((ImageView)findViewById(R.id.imgSucc));
        failIcon = ((ImageView)findViewById(R.id.imgFail));
        pendingIcon = ((ImageView)findViewById(R.id.imgPend));

        // Maps known header keys to title strings; an unknown key leaves the title from the
        // layout.
        if (headerText.equalsIgnoreCase("detailhistory")){
            titleText.setText(R.string.bc_claim);
        }else if (headerText.equalsIgnoreCase("transfer")){
            titleText.setText(R.string.pref_top_item_transfer);
        }else if (headerText.equalsIgnoreCase("transaksiBerhasil")){
            titleText.setText(R.string.transaction_success);
        }else if (headerText.equalsIgnoreCase("Pengajuan Loan")){
            titleText.setText("Pengajuan Kredit Sedang Diproses");
        }

        titleText = ((TextView)findViewById(R.id.tvStatusHead));
        if (headerText.equalsIgnoreCase("detailhistory")){
            titleText.setText(R.string.bc_claim);
        }else if (headerText.equalsIgnoreCase("transfer")){
            titleText.setText(R.string.pref_top_item_transfer);
        }else if (headerText.equalsIgnoreCase("transaksiBerhasil")){
            titleText.setText(R.string.transaction_success);
        }else if (headerText.equalsIgnoreCase("Pengajuan Loan")){
            titleText.setText("Pengajuan Kredit Sedang Diproses");
        }
        // Both buttons share this activity as their listener.
        ImageButton shareButton = findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);
        ImageButton saveButton = findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);

        receiptContainer = findViewById(R.id.parent_layout_right);

        // Holds either the JSON array text itself or, for the loan headers, an object that wraps
        // that array under "keyValueList".
        String menuItemList = getIntent().getExtras().getString("rest_result");

        // For example, {"keyValueList":"[...]"} becomes the inner array text. If parsing fails,
        // the exception is swallowed and the original text is kept, so the array parse below fails
        // and no rows are added.
        if (headerText.equalsIgnoreCase("loan")){
            System.out.println("masuk loannnnnnn receipt");
            titleText.setText(R.string.loan_receipt);
            try {
                String restMessage;
                JSONObject restResultJson = new JSONObject(menuItemList);

                restMessage = restResultJson.getString("keyValueList");
                System.out.println("ini ------- " + restMessage);
                menuItemList = restMessage;
            } catch (JSONException localJSONException)
            {
            }
        }
        // Same unwrapping as the "loan" case; it also shows the subtitle line.
        if (headerText.equalsIgnoreCase("loanApp")){
            System.out.println("masuk loannnnnnn receipt");
            titleText.setText(R.string.application_success);
            subtitleText.setVisibility(View.VISIBLE);
            try {
                String restMessage;
                JSONObject restResultJson = new JSONObject(menuItemList);

                restMessage = restResultJson.getString("keyValueList");
                System.out.println("ini ------- " + restMessage);
                menuItemList = restMessage;
            } catch (JSONException localJSONException)
            {
            }
        }
        // Same unwrapping again, with its own title, and it shows the subtitle line.
        if (headerText.equalsIgnoreCase("loanAppMerdeka")){
            System.out.println("masuk loannnnnnn receipt");
            titleText.setText(2131952167);
            subtitleText.setVisibility(View.VISIBLE);
            try {
                String restMessage;
                JSONObject restResultJson = new JSONObject(menuItemList);

                restMessage = restResultJson.getString("keyValueList");
                System.out.println("ini ------- " + restMessage);
                menuItemList = restMessage;
            } catch (JSONException localJSONException)
            {
            }
        }

        // A missing "rest_result" extra skips building rows, leaving only the header.
        if (menuItemList != null) {
            System.out.println("masuk json receipt");
            List<NameValue> data = new ArrayList<>();
            String nameValue = "";
            String nameValue1 = "";
            JSONArray jsonData = null;
            try {
                // Each element must be a JSON object; a missing "key" or "value" becomes "". A bad
                // element stops the loop but keeps earlier pairs: in a three-element array where
                // the second element is not an object, only the first pair is shown.
                jsonData = new JSONArray(menuItemList);
                for(int i = 0; i<jsonData.length(); i++){
                    if (jsonData.getJSONObject(i).has("key"))
                        nameValue = jsonData.getJSONObject(i).getString("key").trim();
                    else nameValue = "";
                    if (jsonData.getJSONObject(i).has("value"))
                        nameValue1 = jsonData.getJSONObject(i).getString("value").trim();
                    else nameValue1 = "";
                    data.add(new NameValue(nameValue,nameValue1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replaces items with the freshly parsed list, which is empty if the very first
            // element failed.
            this.items = data;
            LinearLayout parentGroupRequest = findViewById(R.id.parentGroupRequest);
            LinearLayout groupRequest = new LinearLayout(this);
            groupRequest.setOrientation(LinearLayout.VERTICAL);
            AppHelper.setSize(-1, -1, groupRequest);
            // The key chooses the row type: "#center#" gives a status row, "#justify#" gives a
            // single full-width text, and any other key gives a name/value pair.
            for (NameValue items : this.items)
            {
                // The status check below compares the untrimmed value with exact case, while the
                // text shown is trimmed. A value of " Gagal" with a leading space therefore
                // displays "Gagal" but takes the default success branch. If several centered rows
                // exist, the last one decides the title and icons.
                if ("#center#".equals(items.key))
                {
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER);

                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView tv = (TextView)getLayoutInflater().inflate(R.layout.view_two_line_value_center, null);
                    tv.setText(items.value.trim());
                    linearLayout.addView(tv);
                    groupRequest.addView(linearLayout);

                    // The centered status value decides the header text and the status icon
                    if("Gagal".equals(items.value)){
                        titleText.setText(R.string.transaction_fail);
                        successIcon.setVisibility(View.GONE);
                        failIcon.setVisibility(View.VISIBLE);
                    }else if("Sudah cair".equals(items.value)){
                        titleText.setText(R.string.transaction_success);
                        successIcon.setVisibility(View.VISIBLE);
                        failIcon.setVisibility(View.GONE);
                    }else if("Belum Cair".equals(items.value)){
                        titleText.setText(2131952152);
                        successIcon.setVisibility(View.GONE);
                        failIcon.setVisibility(View.GONE);
                        pendingIcon.setVisibility(View.VISIBLE);
                        // Skipping to the next item leaves pendingIcon visible; every other branch
                        // falls through to hide it.
                        continue;
                    }else{
                        // Any status value not listed above is shown as a success.
                        titleText.setText(R.string.transaction_success);
                        successIcon.setVisibility(View.VISIBLE);
                        failIcon.setVisibility(View.GONE);

                    }
                    pendingIcon.setVisibility(View.GONE);
                }else if ("#justify#".equals(items.key)){
                    System.out.println("masuk justify");
                    LinearLayout linearLayout  = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView tv = (TextView)getLayoutInflater().inflate(2131558633, null);
                    tv.setText(items.value.trim());
                    // Weight 1 with MATCH_PARENT width makes the text fill the row.
                    LinearLayout.LayoutParams layoutText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
                    tv.setLayoutParams(layoutText);
                    linearLayout.addView(tv);
                    groupRequest.addView(linearLayout);
                    continue;

                }else  {
                    // Inside this block the local variable named View hides the android.view.View
                    // type.
                    LinearLayout View = new LinearLayout(this);
                    View.setOrientation(LinearLayout.HORIZONTAL);
                    View.setGravity(Gravity.CENTER_VERTICAL);
                    View.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView translatedName = (TextView)getLayoutInflater().inflate(R.layout.view_two_line_name, null);
                    // Name and value both get weight 1, so they split the row in equal halves. The
                    // 20 px right and left margins below leave a 40 px gap between them.
                    LinearLayout.LayoutParams layoutName = AppHelper.createTextParams(items.key, translatedName, -1, -2, 1);
                    layoutName.setMargins(0, 0, 20, 0);
                    translatedName.setLayoutParams(layoutName);
                    TextView translatedValue = (TextView)getLayoutInflater().inflate(R.layout.view_two_line_value, null);
                    LinearLayout.LayoutParams layoutValue = AppHelper.createTextParams(items.value, translatedValue, -1, -2, 1);
                    layoutValue.setMargins(20, 0, 0, 0);
                    translatedValue.setLayoutParams(layoutValue);
                    View.addView(translatedName);
                    View.addView(translatedValue);
                    groupRequest.addView(View);
                }
            }
            // The whole group is attached once, after all rows are built.
            parentGroupRequest.addView(groupRequest);
        }
    }

    /**
     * Two permissions are expected, and both must be granted (0 is PERMISSION_GRANTED) before the
     * share is retried. When the first one is denied and no rationale should be shown, a dialog
     * offers the app's settings page. Any other outcome does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INTERNAL_STORAGE_PERMISSION) {
            if (grantResults.length == 2 && grantResults[0] == 0 && grantResults[1] == 0) {
                shareScreenshot();
                return;
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                MaterialDialog.Builder messageDialogBuilder = new MaterialDialog.Builder(this);
                messageDialogBuilder.title("Izin ditolak");
                messageDialogBuilder.content("Share screenshot membutuhkan izin membaca dan menulis ke penyimpanan internal. Pergi ke setting untuk mengaktifkan.");
                messageDialogBuilder.positiveText("PERGI KE SETTING");
                messageDialogBuilder.negativeText("NANTI SAJA");
                // The dialog can be closed only with its two buttons.
                messageDialogBuilder.cancelable(false);
                messageDialogBuilder.canceledOnTouchOutside(false);
                messageDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Opens the system app-details screen for this package through a
                        // "package:" URI.
                        ReceiptActivity.this.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(AppHelper.newStringBuilder("package:").append(ReceiptActivity.this.getPackageName()).toString())));
                    }
                });
                messageDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                    }
                });
                messageDialogBuilder.build().show();
            }
        }
    }

    /**
     * Any failure along the way, including a zero-size container, a MediaStore insert that returns
     * null, or a FileProvider error, is caught and printed here.
     */
    public void shareScreenshot() {

        // Must be set before saveAndShare runs, because its pre-Q branch reads appContext.
        appContext = getApplicationContext();

        Date timeStamp2 = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");
        try {
            LinearLayout groupLayout = receiptContainer;
            // Bitmap.createBitmap throws when the container's width or height is 0.
            Bitmap bitmap = Bitmap.createBitmap(receiptContainer.getWidth(), receiptContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable background = groupLayout.getBackground();
            // JPEG has no alpha channel, so transparent pixels would come out black; the white
            // fill avoids that when there is no background.
            if (background != null) {
                background.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            groupLayout.draw(canvas);
            // The file name is Date.toString() of the timestamp; saveAndShare adds the ".jpg"
            // extension.
            saveAndShare(bitmap, String.valueOf(timeStamp2));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Stores the bitmap as a JPEG image and opens the share chooser for it
    public final void saveAndShare(Bitmap imageBitmap, String fileName) throws IOException {
        ContentResolver resolver = null;
        Uri imageUri = null;
        OutputStream fos = null;
        Intent culprit = null;
        // On Q and later the image goes through MediaStore into Pictures/<folder>/Receipt; the
        // returned content URI can be shared without a FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Demo Banking" + File.separator + "Receipt");
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // resolver.insert returns null on failure, so requireNonNull throws here and
            // shareScreenshot's catch handles it.
            fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            culprit = new Intent(Intent.ACTION_SEND);
        } else {
            // Before Q the file is shared through a FileProvider with authority
            // "<package>.provider". The manifest must declare that provider with a path covering
            // this folder, or getUriForFile throws IllegalArgumentException.
            String imagesDir = AppUtils.getAppDir(appContext, "Demo Banking");
            File image = new File(imagesDir, AppHelper.appendExtension(fileName, ".jpg"));
            fos = new FileOutputStream(image);
            imagePath = image.getPath();

            File imageToShare = new File(imagePath);
            culprit = new Intent(Intent.ACTION_SEND);
            culprit.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageToShare);
        }
        culprit.setType("image/*");
        culprit.putExtra(Intent.EXTRA_STREAM, imageUri);
        // startActivity only queues the launch, so the compress and close below still run in this
        // same call.
        startActivity(culprit);
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        // Closing the stream completes the write; on the MediaStore branch this also finishes the
        // inserted item's content.
        Objects.requireNonNull(fos).close();
    }

    /**
     * Passes the file's content URI both as the data and as EXTRA_STREAM, with read permission
     * granted. FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack.
     */
    public final void viewImage(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }
}
