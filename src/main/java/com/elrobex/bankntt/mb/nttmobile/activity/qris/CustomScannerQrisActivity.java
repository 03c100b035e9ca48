/*
 * Reads a QRIS code either from the live camera preview, through a ZXing CaptureManager bound to
 * the DecoratedBarcodeView, or from an image the user picks, and posts the decoded text as a
 * payment inquiry. A picked image comes back through onActivityResult, which scales it and saves
 * it to a file, reloads it, decodes it with decodeQrCode and hands any text to sendInquiryRequest.
 * HttpPostTask sends the reply to onResult, which opens PaymentQrisInputActivity with the reply,
 * the merchant code and the session portfolio. The CaptureManager is created in onCreate, and the
 * lifecycle callbacks forward to it, so it must be set before they run.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.qris;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import app.net.HttpPostTask;
import app.ui.base.SessionGuardActivity;
import app.session.SessionState;
import app.net.TaskCallback;
import app.util.AppUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.CaptureManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scanner screen that reads a QRIS code from the camera or from a picked image and sends an
 * inquiry. It is registered as the torch listener in onCreate, so onTorchOn and onTorchOff run
 * when the torch changes state.
 */
public class CustomScannerQrisActivity extends SessionGuardActivity implements DecoratedBarcodeView.TorchListener, TaskCallback<Object> {
    /**
     * Created in onCreate and called by onPause, onResume, onDestroy and onSaveInstanceState, so
     * each of those needs onCreate to have set it first.
     */
    public CaptureManager scannerHelper;
    /**
     * While true, switchFlashlight will not turn the torch on; turning the torch off through
     * switchFlashlight clears it.
     */
    public boolean flashlightLocked = false;
    public DecoratedBarcodeView barcodeView;
    public ImageView flashlightIcon;
    /**
     * Holds the torch state as switched by switchFlashlight, not as reported by onTorchOn and
     * onTorchOff; it flips as soon as the request is made.
     */
    public boolean flashlightOn = false;
    /**
     * portfolio and accountNumber are copied from the session in onCreate; merchantCode is
     * overwritten from each inquiry reply in onResult.
     */
    public String portfolio,accountNumber,merchantCode;

    /**
     * Copies the bitmap's ARGB pixels row by row into one array, using the width as the stride,
     * wraps them as a luminance source, binarizes them with HybridBinarizer and lets
     * MultiFormatReader decode them. Returns the decoded text, or null after a toast when decoding
     * throws, so callers must check for null.
     */
    public String decodeQrCode(Bitmap bmap) {

        int width = bmap.getWidth();
        int height = bmap.getHeight();
        // One int per pixel; for example, a 720x540 image needs 388,800 entries.
        int[] pixels = new int[width * height];

        bmap.getPixels(pixels, 0, bmap.getWidth(), 0, 0, bmap.getWidth(), bmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bmap.getWidth(), bmap.getHeight(), pixels);
        BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();

        try {
            return reader.decode(bBitmap).getText();
        } catch (final Exception e) {
            Toast.makeText(this, "QR Code Tidak Terbaca", Toast.LENGTH_LONG).show();
        }


        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner_qris);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Registering this activity makes the view call onTorchOn and onTorchOff, which recolor
        // the flashlight icon.
        barcodeView.setTorchListener(this);
        flashlightIcon = (ImageView) findViewById(R.id.flashlight_icon);
        ViewfinderView viewfinderView = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
        // if the device does not have flashlight in its camera, remove flashlight icon
        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashlightIcon.setVisibility(View.GONE);
        }

        // The manager reads its scan settings from the launching intent and any saved state, then
        // decode() starts decoding from the preview; the view must already be bound above.
        scannerHelper = new CaptureManager(this, barcodeView);
        scannerHelper.initializeFromIntent(getIntent(), savedInstanceState);
        scannerHelper.decode();

        // change masks color
        changeMaskColor(null);
        // The session portfolio list is forwarded as the "portfolio" extra. The confirm screen
        // parses that same session value as a JSON array of accounts.
        portfolio = SessionState.instance.portfolioJson;
        // The inquiry is made for the default account that login keeps in config.
        accountNumber = SessionState.instance.config.field2;

        System.out.println("ISI INI "+accountNumber);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scannerHelper.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle callback forwards to the CaptureManager after super, so the camera
        // preview pauses, resumes and shuts down with the activity.
        scannerHelper.onPause();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the manager store its own state so initializeFromIntent can pick it up when the
        // activity is recreated.
        scannerHelper.onSaveInstanceState(outState);
    }

    /**
     * Opens a chooser for any image type under request code 2; the picked image returns through
     * onActivityResult.
     */
    public void Save(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
    }

    /**
     * Scales the bitmap so that its longer side becomes 720 px while keeping the aspect ratio,
     * then writes it as a JPEG at quality 90 into the app's files directory, named after the
     * current milliseconds. Example: 1440x1080 gives ratio min(0.5, 0.667) = 0.5, so 720x540.
     * Smaller images are scaled up, because the ratio is then above 1. If the write throws, the
     * trace is printed and the File is still returned.
     */
    public final File saveScaledImage(Bitmap sourceBitmap) {
        float maxImageSize = 720;
        float ratio = Math.min(
                (float) maxImageSize / sourceBitmap.getWidth(),
                (float) maxImageSize / sourceBitmap.getHeight());
        int width = Math.round((float) ratio * sourceBitmap.getWidth());
        int height = Math.round((float) ratio * sourceBitmap.getHeight());
        Bitmap resultBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);
        File imageFile = new File(getFilesDir(), System.currentTimeMillis() + ".jpg");
        try {
            OutputStream fos = new FileOutputStream(imageFile);
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    @Override
    public void onResult(Object... result) {
        // result[0] must be the reply String; the cast throws for any other type.
        String reply = (String) result[0];

        // This exact reply is replaced with an empty JSON array before the error check.
        if ("{\"errorCode\":\"IB-0002\"}".equals(reply))
        {
            reply = "[]";
        }
        // The reply is parsed and the input screen opened only when AppUtils.handleErrorResponse
        // returns true.
        if (AppUtils.handleErrorResponse(reply, this)) {
            Intent intent = new Intent(this, PaymentQrisInputActivity.class);
            try {
                System.out.println("MASUK SINI TRY ?");
                JSONObject mainObject = new JSONObject(reply);
                // inquiryData is itself a JSON string; if it is missing or not a JSON object, this
                // throws into the catch and no screen opens.
                JSONObject inquiryData = new JSONObject(mainObject.getString("inquiryData"));
                intent.putExtra("rest_result", reply);
                intent.putExtra("icon", "payment");
                System.out.println("HAAHHA");

                // A reply without merchantCode also ends in the catch, after the earlier extras
                // are set but before the activity starts.
                merchantCode = mainObject.getString("merchantCode");
                intent.putExtra("qr",merchantCode);
                intent.putExtra("portfolio",portfolio);
                System.out.println("ISI PORT "+portfolio);

                // The next screen gets request code 1, but onActivityResult here does not check
                // request codes.
                startActivityForResult(intent, 1);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
    /**
     * Puts the decoded QR text and the session default account into a JSON object and sends it as
     * the json form field, together with the customer id, device signature and session name.
     * HttpPostTask posts it asynchronously to the inquiryQrisPost path, and the reply arrives in
     * onResult. Encoding or JSON errors are only printed, and then no request goes out.
     */
    public final void sendInquiryRequest(String billReference){

        String deviceId = AppUtils.getDeviceSignature(this);
        String host = "https://mobile-banking.example/ib/rest/";
        StringBuilder urlBuilder = new StringBuilder(host).append("payment/inquiryQrisPost");
        JSONObject json = new JSONObject();

        try {
            json.put("billReference",billReference);
            json.put("accountNumber",accountNumber);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
            // Encodes the four pairs as an application/x-www-form-urlencoded body.
            UrlEncodedFormEntity paramEntities = new UrlEncodedFormEntity(nameValuePairs);
            String param = urlBuilder.toString()  + "=======" + nameValuePairs.toString();
            String url = urlBuilder.toString();
            new HttpPostTask(this, this).execute(url, 2, paramEntities);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // picks a random semi-transparent color; the result is not applied
    public void changeMaskColor(View view) {
        Random rnd = new Random();
        int color = Color.argb(100, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    @Override
    public void onTorchOn() {
        // White marks the torch as on here, and grey_bold marks it as off below.
        flashlightIcon.setColorFilter(getResources().getColor(R.color.white));
    }

    @Override
    public void onTorchOff() {
        flashlightIcon.setColorFilter(getResources().getColor(R.color.grey_bold));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are not checked: any RESULT_OK result is handled as a picked image, and
        // any other result closes this screen through onBackPressed before it reaches super.
        if (resultCode == Activity.RESULT_OK) {
            try {
                final Uri imageUri = data.getData();
                final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                // The image is scaled and written to disk, then reloaded from that file, so
                // decoding works on a bitmap whose longer side is 720 px.
                File iconFile2 = saveScaledImage(selectedImage);

                String recipientIconPath = iconFile2.getPath();
                Bitmap bMap = BitmapFactory.decodeFile(recipientIconPath);
                String decoded = decodeQrCode(bMap);
                // decodeQrCode has already shown its toast when it returns null, so nothing is
                // sent for an unreadable image.
                if (decoded != null) {
                    sendInquiryRequest(decoded);
                }

            } catch (Exception e) {
                // A null Uri, a stream that cannot be opened or an image BitmapFactory cannot
                // decode ends up here and is only printed.
                e.printStackTrace();
            }
        } else {
            onBackPressed();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the barcode view consume a key first; only keys it does not handle reach the
        // activity's default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager resumes after super, so the preview restarts with the activity.
        scannerHelper.onResume();
    }

    /**
     * Acts only when the icon is clickable. When the torch is off and unlocked, it turns on; when
     * it is on, it turns off and the lock clears; when it is off and locked, nothing happens.
     */
    public void switchFlashlight(View view) {
        if (flashlightIcon.isClickable()) {

            if (!flashlightLocked && !flashlightOn) {

                System.out.println("masuk if" + !flashlightLocked);

                barcodeView.setTorchOn();
                flashlightOn = true;
            } else if (flashlightOn) {
                System.out.println("masuk else");

                barcodeView.setTorchOff();
                flashlightLocked = false;
                flashlightOn = false;
            }
        }
    }
}
