/*
 * Collects a selfie and an identity-card photo for the loan application, uploads the selfie, and
 * forwards both images with the application data to the KYC confirmation screen. onCreate reads
 * the intent extras and parses a few identity fields, and the two capture areas open camera
 * screens with request codes 1 and 2. onActivityResult reads the saved bitmap for each code from
 * its storage helper and keeps a Base64 JPEG in the static selfieBase64 or ktpBase64 field. The
 * upload button posts the selfie, and onResult switches to the result layout when the server
 * reports success. The next button requires a selfie and passes both strings on.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.KtpPhotoStorage;
import app.util.PhotoStorage;

import com.elrobex.bankntt.mb.nttmobile.CaptureImage2Activity;
import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for the upload, next and back buttons and as the HttpPostTask callback
 * for the selfie upload.
 */
public class TakePhotoNasabahActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

public ImageView backButton;
public LinearLayout selfieLayout;
public LinearLayout selfieResultLayout;
public LinearLayout selfieButtonLayout;
public LinearLayout ktpButtonLayout;
public ImageView selfiePlaceholder;
public ImageView selfieImage;
public ImageView ktpPlaceholder;
public ImageView ktpImage;
public Button nextButton;
public String objDataPersonal;
public String objHitung;
public String resultHitung;
public String cardNumber;
public JSONObject objDataPersonalJson;
public String reffNo;
public String identityNumber;
/**
 * These fields are static, so they are shared by every instance and outlive this screen. They are
 * cleared when this screen starts fresh and keep the last capture until a new photo overwrites them.
 */
public  static String selfieBase64;
public static String ktpBase64;
public Button uploadButton;
public AlertDialog progressDialog;
/**
 * Set to 1 by the upload button; onResult ignores replies while it holds any other value.
 */
public int requestState;
public String angsuran;
public String jangkaWaktu;
/**
 * Filled from the upload reply and forwarded to the confirmation screen; stays null until a reply
 * has been parsed.
 */
public String imageId;
public String namaLengkap;
public String tglLahir;
public String tempatLahir;
public String alamatDomisili;
public String installmentCalculationData;
public Portfolio portfolio;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_take_photo_nasabah);
    // Only a fresh start clears the images; when the activity is re-created from saved state, the
    // previous capture is kept.
    if (savedInstanceState == null) {
        selfieBase64 = null;
        ktpBase64 = null;
    }
    selfieLayout = (LinearLayout) findViewById(R.id.selfieLayout);
    selfieResultLayout = (LinearLayout) findViewById(R.id.selfieResultLayout);
    selfieButtonLayout = (LinearLayout) findViewById(R.id.selfieButtonLayout);
    ktpButtonLayout = (LinearLayout) findViewById(R.id.ktpButtonLayout);
    selfiePlaceholder = (ImageView) findViewById(R.id.selfiePlaceholder);
    selfieImage = (ImageView) findViewById(R.id.selfieImage);
    ktpPlaceholder = (ImageView) findViewById(R.id.ktpPlaceholder);
    ktpImage = (ImageView) findViewById(R.id.ktpImage);
    uploadButton = (Button) findViewById(R.id.buttonUpload);
    uploadButton.setOnClickListener(this);
    nextButton = (Button) findViewById(R.id.buttonNext);
    nextButton.setOnClickListener(this);
    backButton = (ImageView) findViewById(R.id.appbar_back);
    backButton.setOnClickListener(this);
    LinearLayout buttonHowTo = (LinearLayout) findViewById(R.id.buttonHowTo);

    // getExtras() is used without a null check, so the launching intent must carry extras.
    portfolio = (Portfolio) getIntent().getExtras().getParcelable("portfolio");
    final Bundle extras = getIntent().getExtras();
    this.objDataPersonal = extras.getString("objDataPersonal");
    this.objHitung = extras.getString("objHitung");
    this.resultHitung = extras.getString("resultHitung");
    this.reffNo = extras.getString("reffNo");
    this.cardNumber = extras.getString("cardNumber");

    // Only the identity fields, angsuran and jangkaWaktu are kept; the other keys are read and
    // discarded, yet a missing one still throws and ends the block early, leaving later fields
    // null.
    try {
        this.objDataPersonalJson = new JSONObject(this.objDataPersonal);
        this.identityNumber = this.objDataPersonalJson.getString("noKtp");
        this.namaLengkap = this.objDataPersonalJson.getString("nama");
        this.alamatDomisili = this.objDataPersonalJson.getString("alamat");
        this.tglLahir = this.objDataPersonalJson.getString("tglLahir");
        this.tempatLahir = this.objDataPersonalJson.getString("tempatLahir");
        this.objDataPersonalJson.getString("jenisKelamin");
        this.objDataPersonalJson.getString("noTelp");
        this.objDataPersonalJson.getString("namaIbu");
        this.objDataPersonalJson.getString("rate");
        this.objDataPersonalJson.getString("cif");
        this.objDataPersonalJson.getString("npwp");
        this.objDataPersonalJson.getString("tempatLahir");
        this.objDataPersonalJson.getString("loanProductCode");

        // This local shadows the resultHitung field, so the field keeps the raw string that is
        // forwarded later.
        JSONObject resultHitung = new JSONObject(this.resultHitung);
        System.out.println("ISI resultHitung di TakePhoto " + resultHitung);
        resultHitung.getString("tujuanPenggunaan");
        resultHitung.getString("nominalPermohonan");
        this.installmentCalculationData = resultHitung.getString("installmentCalculationData");
        JSONObject installmentCalculationJson = new JSONObject(this.installmentCalculationData);
        System.out.println("ISI installmentCalculationData " + installmentCalculationData);
        this.angsuran = installmentCalculationJson.getString("angsuran");
        System.out.println("ISI angsuran di Take Photo " + angsuran);
        installmentCalculationJson.getString("gaji_bersih");
        installmentCalculationJson.getString("bunga");
        installmentCalculationJson.getString("pinjaman");
        installmentCalculationJson.getString("kd_cab");
        // jangkaWaktu comes from the calculation input, not from the result parsed above.
        this.jangkaWaktu = new JSONObject(this.objHitung).getString("jangkaWaktu");
        System.out.println("ISI jangkaWaktu di Take Photo " + jangkaWaktu);

    } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
    }
    // Builds a dialog holding a full-width progress bar in a centred layout, which is dismissed by
    // a touch outside it.
    LinearLayout layout = new LinearLayout(getApplicationContext());

    //create alert dialog
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Application.context);
    ProgressBar progressBar = new ProgressBar(Application.context);
    layout.setGravity(android.view.Gravity.CENTER);
    progressBar.setProgress(10);
    progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    layout.addView(progressBar);
    dialogBuilder.setView(layout);
    //finally creating the alert dialog
    progressDialog = dialogBuilder.create();
    progressDialog.setCanceledOnTouchOutside(true);

    selfieButtonLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Replaces the process-wide VM policy with one built from an empty builder before the
            // camera screen starts.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent ambil_foto = new Intent
                    (TakePhotoNasabahActivity.this, NewTakeSelfieDigitalLoanActivity.class);
            // Request code 1 marks the selfie; onActivityResult branches on it.
            startActivityForResult(ambil_foto, 1);
        }
    });
    ktpButtonLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent ambil_foto = new Intent(TakePhotoNasabahActivity.this, CaptureImage2Activity.class);
            // Request code 2 marks the identity-card photo.
            startActivityForResult(ambil_foto, 2);
        }
    });
}

@Override
public void onResult(Object... paramVarArgs) {
    String response = (String) paramVarArgs[0];
    System.out.println("RESULT Take Photo " + response);
    // Continues only when AppUtils.handleErrorResponseSkipCheck returns true for the response.
    if(AppUtils.handleErrorResponseSkipCheck(response, this)){
        if(requestState == 1){
            try {
                JSONObject resultTask = new JSONObject(response);
                String message = resultTask.getString("status");
                System.out.println("ISI message "+message);
                // imageId is stored before the status is checked, so it is kept even when the
                // status is not a success; a reply missing either key throws and leaves the
                // layouts unchanged.
                imageId = resultTask.getString("imageId");
                System.out.println("ISI imageId "+imageId);
                // The status comparison ignores case, so "success" also switches to the result
                // layout.
                if(message.equalsIgnoreCase("SUCCESS") ){
                    selfieResultLayout.setVisibility(View.VISIBLE);
                    selfieLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);
    // resultCode is not checked: a non-null result intent is enough, and the image itself is read
    // from PhotoStorage, not from the intent.
    if (requestCode == 1) {
        if (resultData != null) {
            if (PhotoStorage.loadPhoto(this) != null) {
                selfieImage.setVisibility(View.VISIBLE);
                selfiePlaceholder.setVisibility(View.GONE);
                uploadButton.setVisibility(View.VISIBLE);
                Bitmap bitmap = PhotoStorage.loadPhoto(this);
                System.out.println("ISI bitmap "+bitmap);
                selfieImage.setImageBitmap(PhotoStorage.loadPhoto(this));

                // Images at least 600 by 600 are encoded at JPEG quality 100 with Base64.DEFAULT,
                // which inserts line breaks. Anything smaller on either side is stretched to 700
                // by 700 without keeping its aspect ratio and encoded at quality 50 with NO_WRAP.
                // For example, a 480 by 640 photo fails the width test and is sent as a 700 by 700
                // image.
                if (bitmap.getHeight() >= 600 && bitmap.getWidth() >= 600) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    selfieBase64 = Base64.encodeToString(byteArray,Base64.DEFAULT);

                } else {
                    Bitmap image1 = bitmap;
                    Bitmap lastImage = Bitmap.createScaledBitmap(image1, 700, 700, false);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    lastImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    System.gc();
                    String image = "after Base64Image: " + Base64.encodeToString(byteArray, Base64.NO_WRAP);
                    selfieBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                }

            }
        }
    } else if (requestCode == 2) {
        if (resultData != null) {
            // Same flow as the selfie branch, but reading KtpPhotoStorage and revealing the next
            // button instead of the upload button.
            if (KtpPhotoStorage.loadKtpPhoto(this) != null) {
                ktpImage.setVisibility(View.VISIBLE);
                ktpPlaceholder.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                Bitmap bitmap = KtpPhotoStorage.loadKtpPhoto(this);
                ktpImage.setImageBitmap(KtpPhotoStorage.loadKtpPhoto(this));
                // Uses the same 600-pixel threshold and 700 by 700 fallback as the selfie branch.
                if (bitmap.getHeight() >= 600 && bitmap.getWidth() >= 600) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    ktpBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                } else {
                    Bitmap image1 = bitmap;
                    Bitmap lastImage = Bitmap.createScaledBitmap(image1, 700, 700, false);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    lastImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    System.gc();
                    String image = "after Base64Image: " + Base64.encodeToString(byteArray, Base64.NO_WRAP);
                    ktpBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                }

            }
        }
    }

}

@Override
public void onClick(View v) {
    if (v.getId() == R.id.buttonUpload) {
        // Marks the pending reply as the selfie upload so that onResult parses its status and
        // imageId.
        requestState = 1;
        //send selfie To server
        String baseUrl = "loan/uploadSelfieLoanPost";
        String url = "https://mobile-bank.example/ib/rest/" + baseUrl;
        UrlEncodedFormEntity params = null;
        try {
            JSONObject json = new JSONObject();
            json.put("nomorIdentitas",identityNumber);
            json.put("namaLengkap",namaLengkap);
            json.put("tglLahir",tglLahir);
            json.put("tempatLahir",tempatLahir);
            json.put("alamatDomisili",alamatDomisili);
            // reffNo comes from the launching intent's extras and is sent with the identity
            // fields.
            json.put("reffNo",reffNo);
            List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
            // The image travels in its own form field named input, separate from the JSON with the
            // identity data.
            data.add(new BasicNameValuePair( "input", selfieBase64));
            data.add(new BasicNameValuePair("json", json.toString()));
            params = new UrlEncodedFormEntity(data);
            HttpPostTask getHttpPost = new HttpPostTask( this, (TaskCallback) this );
            getHttpPost.execute(url, Integer.valueOf(2), params);
            System.out.println("REQ loan/uploadSelfieLoanPost " + url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    } else if (v.getId() == R.id.buttonNext) {
        // Only the selfie is required here; ktpBase64 is forwarded as it stands and may be null.
        if (selfieBase64 == null) {
            Toast.makeText(this, "Silakan ambil foto selfie terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent finalReview = new Intent
                (TakePhotoNasabahActivity.this, KonfirmasiKYCActivity.class);
        // Both images are passed as Base64 text in intent extras, together with the JSON strings
        // this screen received.
        finalReview.putExtra("fileSelfie", selfieBase64);
        finalReview.putExtra("fileKTP", ktpBase64);
        finalReview.putExtra("portfolio", portfolio);
        finalReview.putExtra("objDataPersonal", objDataPersonal);
        finalReview.putExtra("objHitung", objHitung);
        finalReview.putExtra("resultHitung", resultHitung);
        finalReview.putExtra("cardNumber", cardNumber);
        finalReview.putExtra("imageId", imageId);
        finalReview.putExtra("reffNo", reffNo);
        // Started with request code 0, which onActivityResult does not handle, so returning from
        // that screen changes nothing here.
        startActivityForResult(finalReview, 0);

    } else if (v.getId() == R.id.appbar_back ) {
        // The app-bar back icon uses the default back handling.
        onBackPressed();
    }
}
}
