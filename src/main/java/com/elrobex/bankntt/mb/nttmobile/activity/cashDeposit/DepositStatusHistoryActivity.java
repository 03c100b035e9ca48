/*
 * Shows the status of a cash deposit as a step tracker, a list of transaction detail rows and a
 * list of officer rows. onCreate binds the views, fills both lists from a JSON object whose list
 * values are JSON arrays stored as strings, and starts in the pending-pickup state.
 * applyServerResponse re-parses a response of the same shape and picks one of four show*State
 * methods from its status code. Those methods toggle the same shared views, so the last one called
 * decides what is on screen. Two screenshot paths save the root view as a JPEG and hand it out
 * through a FileProvider URI.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit;

import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.util.AppHelper;

import app.cashdeposit.listeners.HistoryActionClickListener;
import app.cashdeposit.listeners.HistoryDetailToggleClickListener;
import app.cashdeposit.listeners.HistoryHomeNavClickListener;
import app.cashdeposit.listeners.HistoryStaticActionClickListener;
import app.cashdeposit.listeners.HistoryStatusCycleClickListener;
import app.fragments.TextInputSheet;
import app.model.NameValue;
import app.net.TaskCallback;
import app.transfer.adapter.StatusListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the listener for TextInputSheet text and as a TaskCallback, so it can receive typed
 * text and async results directly.
 */
public class DepositStatusHistoryActivity extends AppCompatActivity
        implements TextInputSheet.TextInputListener, TaskCallback<Object>
{
    /**
     * Shown only in the processing, success and failed states; hidden while waiting for pickup.
     */
    public RelativeLayout actionLayout;
    public LinearLayout firstCardLayout;
    public LinearLayout secondCardLayout;
    public LinearLayout thirdCardLayout;
    public LinearLayout fourthCardLayout;

    /**
     * The step layouts form the tracker; the show*State methods show one of pickup/process and one
     * of done/success/failed at a time.
     */
    public LinearLayout pickupStepLayout;
    public LinearLayout processStepLayout;
    public LinearLayout doneStepLayout;
    public LinearLayout successStepLayout;
    public LinearLayout failedStepLayout;

    public View pickupIconView;
    public View processIconView;
    public View pickupLineView;
    public View successLineView;
    public View footerView;

    public ImageView statusImage;
    public Button showButton;
    public TextView actionText;
    public TextView noteText;

    public TextView statusText;

    /**
     * Holds the most recent screenshot taken by either capture method.
     */
    public Bitmap bitmap;
    /**
     * Path of the last JPEG written by saveAndShareScreenshot.
     */
    public String picPath;

    public RecyclerView officerRecycler;
    public RecyclerView keyValueRecycler;
    public LinearLayoutManager officerLayoutManager;
    public LinearLayoutManager keyValueLayoutManager;
    public StatusListAdapter officerAdapter;
    public StatusListAdapter keyValueAdapter;
    /**
     * Both lists are replaced, not mutated, when a response is parsed, so a new adapter must be
     * set each time.
     */
    public List<NameValue> officerList;
    public List<NameValue> keyValueList;
    /**
     * Starts false in onCreate but is set to true by showPendingPickupState and
     * showProcessingState.
     */
    public boolean expanded;
    public int page;

    @Override
    public void onBackPressed()
    {
        // Runs the dispatcher's registered callbacks or default back handling first, then opens
        // BerandaActivity and finishes this screen so back navigation lands on the home screen.
        getOnBackPressedDispatcher().onBackPressed();
        this.startActivity(new Intent(DepositStatusHistoryActivity.this, BerandaActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_cash_history);
        Bundle extra = getIntent().getExtras();
        if (extra != null){
            extra = getIntent().getExtras();
        }

        ((TextView) findViewById(2131363121)).setText("Setor Tunai");
        actionText = (TextView)findViewById(R.id.btnBuktiSetoranAction);
        expanded = false;
        showButton = findViewById(R.id.btnBeranda);

        // card layouts
        firstCardLayout = findViewById(R.id.ttdCardHeader);
        secondCardLayout = findViewById(R.id.carrierCardHeader);
        thirdCardLayout = findViewById(R.id.statusRecyclerviewCard);
        fourthCardLayout = findViewById(R.id.bottomCard);

        // status header and step layouts
        statusImage = findViewById(R.id.statusImage);
        statusText = findViewById(R.id.statusText);
        pickupStepLayout = findViewById(R.id.pickupStepLayout);
        processStepLayout = findViewById(R.id.processStepLayout);
        doneStepLayout = findViewById(R.id.doneStepLayout);
        successStepLayout = findViewById(R.id.successStepLayout);
        failedStepLayout = findViewById(R.id.failedStepLayout);

        pickupIconView = findViewById(R.id.pickupIconView);
        processIconView = findViewById(R.id.processIconView);
        pickupLineView = findViewById(R.id.pickupLineView);
        successLineView = findViewById(R.id.successLineView);
        footerView = findViewById(R.id.footerLayout);
        actionLayout = findViewById(R.id.actionLayout);
        officerRecycler = findViewById(R.id.officerRecycler);
        keyValueRecycler = findViewById(R.id.keyValueRecycler);
        noteText = findViewById(R.id.noteTextView);

        try {
            // Parses a fixed response with status "0", six detail rows and an empty officer array;
            // because both list values are quoted strings, getString returns the raw array text
            // and parseKeyValues parses it a second time.
            JSONObject json = new JSONObject("{\"status\":\"0\",\"keyValueList\":\"[{\\\"key\\\":\\\"Nomor Referensi0\\\",\\\"value\\\":\\\"NTT000000011\\\"},{\\\"key\\\":\\\"Tanggal / Waktu\\\",\\\"value\\\":\\\"24-06-2020 11:00 \\\"},{\\\"key\\\":\\\"Transaksi\\\",\\\"value\\\":\\\"Setor Tunai\\\"},{\\\"key\\\":\\\"Rekening Tujuan\\\",\\\"value\\\":\\\"00011187964\\\"},{\\\"key\\\":\\\"Nama Nasabah\\\",\\\"value\\\":\\\"Budi Santoso\\\"},{\\\"key\\\":\\\"Nominal Setor Tunai\\\",\\\"value\\\":\\\"600000.00\\\"}]\",\"keyValueOfficer\":\"[]\"}");
            String keyValueListStr = json.getString("keyValueList");
            String keyValueOfficerStr = json.getString("keyValueOfficer");
            // getString throws JSONException on a missing key, so a missing list skips both
            // assignments and leaves the list fields null when the adapters are built.
            if (keyValueListStr != null) {
                keyValueList = parseKeyValues(keyValueListStr);
            }

            if (keyValueOfficerStr != null) {
                officerList= parseKeyValues(keyValueOfficerStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each RecyclerView gets its own vertical LinearLayoutManager; one manager instance cannot
        // be shared between two RecyclerViews.
        keyValueLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        keyValueRecycler.setLayoutManager(keyValueLayoutManager);
        officerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        officerRecycler.setLayoutManager(officerLayoutManager);
        keyValueAdapter = new StatusListAdapter(DepositStatusHistoryActivity.this, keyValueList);
        keyValueRecycler.setAdapter(keyValueAdapter);
        officerAdapter = new StatusListAdapter(DepositStatusHistoryActivity.this, officerList);
        officerRecycler.setAdapter(officerAdapter);

        //Setor tunai state default
        showPendingPickupState();
        page = 1;

        // beranda button
        showButton.setOnClickListener(new HistoryHomeNavClickListener(DepositStatusHistoryActivity.this));

        // Each card gets a listener that holds a reference to this activity so it can reach its
        // public fields and methods.
        firstCardLayout.setOnClickListener(new HistoryActionClickListener(DepositStatusHistoryActivity.this));

        secondCardLayout.setOnClickListener(new HistoryStaticActionClickListener(DepositStatusHistoryActivity.this));

        thirdCardLayout.setOnClickListener(new HistoryStatusCycleClickListener(DepositStatusHistoryActivity.this));

        fourthCardLayout.setOnClickListener(new HistoryDetailToggleClickListener(DepositStatusHistoryActivity.this));
    }

    /**
     * The view argument is not read; the sheet is shown under the tag "ActionBottomDialog" and its
     * text comes back through onTextEntered.
     */
    public void showBottomSheet(View view) {
        TextInputSheet bottomSheet = new TextInputSheet();
        bottomSheet.show(getSupportFragmentManager(), "ActionBottomDialog");
    }

    /**
     * Static entry point that lets code holding only the activity instance start the save-and-open
     * screenshot flow.
     */
    public static void triggerScreenshot(DepositStatusHistoryActivity in) { in.saveAndShareScreenshot(); }

    public final void openImageFile(File file){
        final Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider", so a FileProvider with that
        // authority must cover the file's directory or getUriForFile throws
        // IllegalArgumentException.
        Uri sharedUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Sets data and MIME type together, because calling setType alone would clear the data
        // URI; startActivity throws ActivityNotFoundException if no app can view images.
        intent.setDataAndType(sharedUri, "image/*");
        startActivity(intent);
    }

    
    @Override
    public void onTextEntered(String text) {
        // callback coming from BottomSheet
        Toast.makeText(this, "Not supposed to show up " + text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(Object... results) {
        String result = (String)results[0];
    }

    /**
     * Turns a JSON array text of {"key","value"} objects into NameValue rows in order; a missing
     * key or value becomes "" and both are trimmed, so [{"key":" A "}] gives one row ("A", "").
     */
    public final List<NameValue> parseKeyValues(String data) {
        List<NameValue> nameFieldList = new ArrayList<NameValue>();
        // Invalid JSON yields an empty list; a non-object element throws mid-loop and the rows
        // parsed before it are still returned.
        try {
            JSONArray keyValuesStr = new JSONArray(data);
            int listCount = keyValuesStr.length();
            for (int i = 0; i < listCount; i++) {
                String key = keyValuesStr.getJSONObject(i).
                        has("key") ? keyValuesStr.getJSONObject(i).getString("key").trim() : "";
                String value = keyValuesStr.getJSONObject(i).
                        has("value") ? keyValuesStr.getJSONObject(i).getString("value").trim() : "";
                NameValue valueSet = new NameValue(key, value);
                nameFieldList.add(valueSet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nameFieldList;
    }

    /**
     * Status "0" refreshes only the detail rows and shows the pending state, leaving the officer
     * list as it was; any other status refreshes both lists, then "1" is processing, "2" is
     * success and every other value is failed.
     */
    public final void applyServerResponse(String serverResponse) {
        try {
            // A malformed response or a missing "status" key lands in the catch, so no list,
            // adapter or view is changed.
            JSONObject jsonObject = new JSONObject(serverResponse);
            String status = jsonObject.getString("status");
            if (status.equals("0")) {
                String keyValueListStr = jsonObject.getString("keyValueList");
                if (keyValueListStr != null) {
                    keyValueList = parseKeyValues(keyValueListStr);
                }
                keyValueAdapter = new StatusListAdapter(DepositStatusHistoryActivity.this, keyValueList);
                keyValueRecycler.setAdapter(keyValueAdapter);
                showPendingPickupState();
            } else {
                // Both strings are read before either is parsed, so a missing "keyValueOfficer"
                // throws before keyValueList is replaced.
                String keyValueListStr = jsonObject.getString("keyValueList");
                String keyValueOfficerStr = jsonObject.getString("keyValueOfficer");
                if (keyValueListStr != null) {
                    keyValueList = parseKeyValues(keyValueListStr);
                }

                if (keyValueOfficerStr != null) {
                    officerList= parseKeyValues(keyValueOfficerStr);
                }
                // New adapters are built because the list fields now point to new lists that the
                // old adapters do not hold.
                keyValueAdapter = new StatusListAdapter(DepositStatusHistoryActivity.this, keyValueList);
                keyValueRecycler.setAdapter(keyValueAdapter);
                officerAdapter = new StatusListAdapter(DepositStatusHistoryActivity.this, officerList);
                officerRecycler.setAdapter(officerAdapter);
                if (status.equals("1")) {
                    showProcessingState();
                } else if (status.equals("2")) {
                    showSuccessState();
                } else {
                    showFailedState();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waiting for pickup: pickup icon and step, pickup line and done step are shown, the footer
     * and action area are removed from layout, and only the detail list stays visible.
     */
    public final void showPendingPickupState() {
        pickupIconView.setVisibility(View.VISIBLE);
        processIconView.setVisibility(View.INVISIBLE);
        pickupStepLayout.setVisibility(View.VISIBLE);
        processStepLayout.setVisibility(View.INVISIBLE);
        pickupLineView.setVisibility(View.VISIBLE);
        successLineView.setVisibility(View.INVISIBLE);
        doneStepLayout.setVisibility(View.VISIBLE);
        successStepLayout.setVisibility(View.INVISIBLE);
        failedStepLayout.setVisibility(View.INVISIBLE);
        statusText.setText("Menunggu Penjemputan AO");
        footerView.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        // The label, image, expanded flag and officer list visibility set here and in
        // showProcessingState carry over into the success and failed states, which leave them
        // unchanged.
        actionText.setText("Tampilkan");
        statusImage.setImageResource(R.drawable.fadeac_status_01);
        expanded = true;
        officerRecycler.setVisibility(View.GONE);
        keyValueRecycler.setVisibility(View.VISIBLE);
        noteText.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as the pending state except the process icon and step replace the pickup ones and the
     * footer and action area become visible.
     */
    public final void showProcessingState() {
        pickupIconView.setVisibility(View.INVISIBLE);
        processIconView.setVisibility(View.VISIBLE);
        pickupStepLayout.setVisibility(View.INVISIBLE);
        processStepLayout.setVisibility(View.VISIBLE);
        pickupLineView.setVisibility(View.VISIBLE);
        successLineView.setVisibility(View.INVISIBLE);
        doneStepLayout.setVisibility(View.VISIBLE);
        successStepLayout.setVisibility(View.INVISIBLE);
        failedStepLayout.setVisibility(View.INVISIBLE);
        statusText.setText("Setoran Sedang Diproses");
        footerView.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        actionText.setText("Tampilkan");
        statusImage.setImageResource(R.drawable.fadeac_status_01);
        expanded = true;
        officerRecycler.setVisibility(View.GONE);
        keyValueRecycler.setVisibility(View.VISIBLE);
        noteText.setVisibility(View.INVISIBLE);
    }

    /**
     * Swaps the pickup line for the success line and the done step for the success step, and is
     * the only state that shows the note text.
     */
    public final void showSuccessState() {
        pickupIconView.setVisibility(View.INVISIBLE);
        processIconView.setVisibility(View.VISIBLE);
        pickupStepLayout.setVisibility(View.INVISIBLE);
        processStepLayout.setVisibility(View.VISIBLE);
        pickupLineView.setVisibility(View.INVISIBLE);
        successLineView.setVisibility(View.VISIBLE);
        doneStepLayout.setVisibility(View.INVISIBLE);
        successStepLayout.setVisibility(View.VISIBLE);
        failedStepLayout.setVisibility(View.INVISIBLE);
        statusText.setText("Setoran Sukses");
        footerView.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        keyValueRecycler.setVisibility(View.VISIBLE);
        noteText.setVisibility(View.VISIBLE);
    }

    /**
     * Identical to showSuccessState except the failed step is shown instead of the success step
     * and the note stays hidden.
     */
    public final void showFailedState() {
        pickupIconView.setVisibility(View.INVISIBLE);
        processIconView.setVisibility(View.VISIBLE);
        pickupStepLayout.setVisibility(View.INVISIBLE);
        processStepLayout.setVisibility(View.VISIBLE);
        pickupLineView.setVisibility(View.INVISIBLE);
        successLineView.setVisibility(View.VISIBLE);
        doneStepLayout.setVisibility(View.INVISIBLE);
        successStepLayout.setVisibility(View.INVISIBLE);
        failedStepLayout.setVisibility(View.VISIBLE);
        statusText.setText("Setoran Gagal");
        footerView.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        keyValueRecycler.setVisibility(View.VISIBLE);
        noteText.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves a capture of the whole window to the public Pictures directory and offers it through a
     * share chooser.
     */
    public void shareScreenshot() {
        File directory;
        directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        /**creating a bitmap*/
        View content = getWindow().getDecorView().getRootView();
        content.setDrawingCacheEnabled(true);
        content.buildDrawingCache(true);
        // createBitmap copies the cache bitmap, so the capture survives disabling the drawing
        // cache on the next line.
        bitmap = Bitmap.createBitmap(content.getDrawingCache());
        content.setDrawingCacheEnabled(false);
        // Named after the current time in milliseconds, so a value of 1234 gives "1234.jpg"; two
        // calls in the same millisecond write the same file.
        File file = new File(directory, System.currentTimeMillis() + ".jpg");
        try {
            // Creates the Pictures directory if needed before the stream opens; a write failure
            // lands in the outer catch and shows its message in a toast.
            directory.mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting and gives the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Intent it = new Intent();
            it.setAction(Intent.ACTION_SEND);
            it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this,getPackageName() + ".provider", file);
            it.setType("image/*");
            it.putExtra(Intent.EXTRA_STREAM, uri);
            it.putExtra(Intent.EXTRA_TITLE, "");
            it.putExtra(Intent.EXTRA_TEXT, "");
            Intent shareIt = Intent.createChooser(it, "Share File");

            // Grants read and write access on the URI to every package that resolves the chooser
            // intent, in addition to the read flag set on the intent itself.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIt, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // A missing chooser target is reported with its own toast instead of falling into the
            // save-failure toast.
            try {
                startActivity(shareIt);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Gagal menyimpan karena" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves a capture of the whole window into the app-specific DCIM directory and opens it in an
     * image viewer rather than a share chooser.
     */
    public final void saveAndShareScreenshot() {
        Date now = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");
        try {
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            System.out.println("MASUK IF >= MR1 ");
            // The Date is joined into the path through its default toString text, not through the
            // pattern passed to currentDate.
            picPath = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpg";

            View content = getWindow().getDecorView().getRootView();
            content.setDrawingCacheEnabled(true);
            // Unlike shareScreenshot, buildDrawingCache is not called first; getDrawingCache
            // builds the cache itself when it is enabled.
            bitmap = Bitmap.createBitmap(content.getDrawingCache());
            content.setDrawingCacheEnabled(false);
            File file = new File(picPath);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , fos);
            fos.flush();
            fos.close();
            // Any exception from here, including ActivityNotFoundException when no viewer exists,
            // is caught below as a Throwable and only printed.
            openImageFile(file);
            String img = String.valueOf(file);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
