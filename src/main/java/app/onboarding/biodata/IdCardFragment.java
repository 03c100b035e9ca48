/*
 * Drives the ID-card step of online onboarding. The capture button opens a camera screen. Its
 * returned image bytes are saved as a JPEG in internal storage and uploaded as a multipart request
 * with the onboarding id and application id. The reply either shows the extracted face and
 * national ID with a next button (status 1) or a retake prompt. The submit button instead sends a
 * typed NIK and previews the returned or default face. Both paths save the face to a file, keep
 * its path in preferences under "faceImageUri", and add their subscriptions to disposables2. The
 * host must be an OnlineOnboardingInputActivity that is also a SessionActivity, and onCreate must
 * have run so service and prefs are set.
 */
package app.onboarding.biodata;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.dto.FaceResponse;
import app.network.di.NetworkComponent;
import app.ui.base2.BaseObserver;
import app.ui.dialog.ImagePreviewDialog;
import app.ui.session.SessionActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.idcard_captor.view_controller.IdcardCaptorActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class IdCardFragment extends BaseFormFragment {
    /**
     * Request code matched in onActivityResult. onClick starts the capture screen with the literal
     * 0, so the two must stay equal.
     */
    private static final int REQ_CODES = 0;
    public LinearLayout captureButton;
    public LinearLayout nextButton;
    public File photoFile;
    public Service service;
    public ImageView faceImage;
    public CircleImageView profileImage;
    public TextView statusText;
    public LinearLayout hintLayout;
    public TextView hintText;
    public SharedPreferences prefs;
    public Button submitButton;
    public EditText nikInput;
    public TextView retryText;
    /**
     * Status from the last upload reply: 1 takes the face-extracted branch, and any other value
     * takes the retake branch.
     */
    public int faceStatus=0;
    public File faceFile;
    /**
     * Incremented on each upload reply whose status is not 1; nothing in this class resets it.
     */
    public int retryCount=0;
    public LinearLayout retryLayout;
    public ConstraintLayout rootLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_id_card, container, false);
        rootLayout = v.findViewById(R.id.root_layout);
        faceImage = v.findViewById(R.id.img_face);
        profileImage = v.findViewById(R.id.img_profile);
        captureButton = v.findViewById(R.id.btn_capture);
        // retryText is bound to the text_hint view, and a failed upload sets it to the retake
        // label.
        retryText = v.findViewById(R.id.text_hint);
        hintLayout = v.findViewById(R.id.layout_hint);
        retryLayout = v.findViewById(R.id.layout_retry);

        hintText = v.findViewById(R.id.text_face_info);
        statusText = v.findViewById(R.id.status_face);
        LinearLayout manualLayout = v.findViewById(R.id.layout_manual);
        nikInput = v.findViewById(R.id.input_nik);

        submitButton = v.findViewById(R.id.btn_submit);
        nextButton = v.findViewById(R.id.btn_next);

        // All three buttons share this fragment's onClick, which tells them apart by view
        // identity.
        captureButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);


        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled; a cancelled capture leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODES: {
                    String encResult = Base64.encodeToString(data.getByteArrayExtra("image"), Base64.DEFAULT);
                    // The "image" extra holds encoded image bytes. They are decoded here into a
                    // Bitmap so saveImage can re-encode them as a JPEG file.
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(data.getByteArrayExtra("image"), 0, data.getByteArrayExtra("image").length);
                    photoFile = saveImage(decodedByte);
                    // saveImage returns null on any write failure. The step then stops before the
                    // loading dialog is shown or a request is sent.
                    if (photoFile == null) {
                        break;
                    }

                    showLoading();

                    // Text parts param1 and param2 carry the onboarding id and application id from
                    // the host activity's onboardingData.
                    HashMap<String, RequestBody> map = new HashMap<>();
                    map.put(
                            "param1",
                            RequestBody.create(
                                    MediaType.parse("text/plain"), ((OnlineOnboardingInputActivity)activity).onboardingData.id
                            )
                    );
                    map.put(
                            "param2",
                            RequestBody.create(
                                    MediaType.parse("text/plain"), ((OnlineOnboardingInputActivity)activity).onboardingData.applicationId
                            )
                    );

                    // The file part is named fileUpload1 and keeps the saved file's
                    // millisecond-timestamp name.
                    MultipartBody.Part file = MultipartBody.Part.createFormData("fileUpload1", photoFile.getName(),
                            RequestBody.create(
                                    MediaType.parse("image/jpg"), photoFile
                            )
                    );
                    // The subscription goes into disposables2, so BaseFormFragment.onDestroy
                    // releases it if the fragment is destroyed mid-request.
                    CompositeDisposable disposables = disposables2;
                    // The upload runs on the io scheduler and the reply arrives on the main
                    // thread, because onSuccess touches views.
                    Flowable<FaceResponse> request = service.uploadIdCardTest(
                            map,
                            file
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    // BaseObserver takes a SessionActivity, so the host must satisfy both casts
                    // used in this method.
                    BaseObserver<FaceResponse> observer = new BaseObserver<FaceResponse>((SessionActivity) activity) {
                        @Override
                        public void onSuccess(FaceResponse response) {
                            IdCardFragment.this.hideLoading();

                            // showResponseMessage hides the loading dialog again and shows the
                            // server message when errorCode is non-empty; in that case nothing
                            // below runs.
                            if (IdCardFragment.this.showResponseMessage(response)) {
                                // Any accepted reply hides the root layout and shows the captured
                                // card photo, whatever the status.
                                rootLayout.setVisibility(View.GONE);

                                faceStatus = response.status;
                                getFaceImage(IdCardFragment.this).setVisibility(View.VISIBLE);
                                Glide.with(IdCardFragment.this).load(photoFile).into(getFaceImage(IdCardFragment.this));
                                if (faceStatus==1) {
                                    // Status 1: the base64 faceImage is decoded, saved as a JPEG
                                    // and its path stored. It is then shown in the round profile
                                    // view beside the national ID.
                                    byte[] decodedString = Base64.decode(response.faceImage, Base64.DEFAULT);
                                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                    faceFile = saveBitmap(IdCardFragment.this, decodedByte);
                                    // If saving failed, faceFile is null, and saveFaceUri then
                                    // removes the stored path instead of leaving an older one.
                                    saveFaceUri(IdCardFragment.this, faceFile);
                                    Glide.with(IdCardFragment.this).load(faceFile).into(getProfileImage(IdCardFragment.this));
                                    // Hiding the capture button leaves next as the only way
                                    // forward once a face has been accepted.
                                    captureButton.setVisibility(View.GONE);
                                    getProfileImage(IdCardFragment.this).setVisibility(View.VISIBLE);
                                    hintLayout.setVisibility(View.VISIBLE);
                                    hintText.setVisibility(View.VISIBLE);
                                    getStatusText(IdCardFragment.this).setVisibility(View.VISIBLE);
                                    getStatusText(IdCardFragment.this).setText(response.nationalId);
                                    nextButton.setVisibility(View.VISIBLE);
                                }else{
                                    // Any other status: the capture button stays visible, so the
                                    // user can retake the photo from the retry prompt.
                                    retryCount = retryCount + 1;
                                    retryLayout.setVisibility(View.VISIBLE);
                                    retryText.setText("Ambil Ulang Foto");
                                }
                            }
                        }
                    };
                    request.subscribe(observer);
                    // Adding after subscribe means that if the composite is already disposed, the
                    // observer is disposed at once.
                    disposables.add(observer);

                }
                break;
            }
        }
    }

    /**
     * Persists the face file's absolute path under "faceImageUri" with an asynchronous apply; a
     * null file clears the key instead. Needs prefs, which onCreate sets.
     */
    public static void saveFaceUri(IdCardFragment fragment, File file){
        if (file == null) {
            fragment.prefs.edit().remove("faceImageUri").apply();
            return;
        }
        fragment.prefs.edit().putString("faceImageUri", file.getAbsolutePath()).apply();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == nextButton) {
            ((OnlineOnboardingInputActivity) activity).goToNextStep();
        }else if (v==captureButton) {
            // Old retry and hint rows are hidden before the captor opens. Its result comes back
            // through onActivityResult with code 0.
            retryLayout.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
            Intent i = new Intent(activity, IdcardCaptorActivity.class);
            startActivityForResult(i, 0);

        }else if (v==submitButton) {
            // Manual path: the typed NIK is sent as is, with no local check, alongside the
            // onboarding id and application id.
            showLoading();
            CompositeDisposable disposables = disposables2;
            Flowable<FaceResponse> request = service.inputNik(
                    ((OnlineOnboardingInputActivity)activity).onboardingData.id,
                    ((OnlineOnboardingInputActivity)activity).onboardingData.applicationId,
                    nikInput.getText().toString()
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            BaseObserver<FaceResponse> observer = new BaseObserver<FaceResponse>((SessionActivity) activity) {
                @Override
                public void onSuccess(FaceResponse response) {
                    IdCardFragment.this.hideLoading();
                    if (IdCardFragment.this.showResponseMessage(response)) {
                        Bitmap decodedByte;
                        // An empty faceImage means no face was returned, so the bundled default
                        // face is used instead.
                        if (!"".equals(response.faceImage)) {
                            byte[] decodedString = Base64.decode(response.faceImage, Base64.DEFAULT);
                            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        }else{
                            // The default_face_image drawable must be a BitmapDrawable for this
                            // cast to succeed.
                            decodedByte = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_face_image)).getBitmap();
                        }
                        // The chosen bitmap, the default included, is saved and its path stored
                        // before the preview shows it with the national ID.
                        faceFile = saveBitmap(IdCardFragment.this, decodedByte);
                        saveFaceUri(IdCardFragment.this, faceFile);
                        showPreview(decodedByte, response.nationalId);
                    }
                }
            };
            request.subscribe(observer);
            disposables.add(observer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets activity in BaseFormFragment, and the next line needs it, so this
        // call must come first.
        super.onCreate(savedInstanceState);
        NetworkComponent component = (NetworkComponent) ((Application) activity.getApplication()).networkComponent;
        // service and prefs come from providers on the application's network component. Every
        // request and saveFaceUri use them.
        service = component.serviceProvider.get();
        prefs = component.preferencesProvider.get();
    }

    /**
     * Static accessors take the fragment explicitly; the anonymous observers call them through
     * IdCardFragment.this.
     */
    public static TextView getStatusText(IdCardFragment fragment) {
        return fragment.statusText;
    }

    public static File saveBitmap(IdCardFragment fragment, Bitmap bitmap) {
        return fragment.saveImage(bitmap);
    }

    public static File setFaceFile(IdCardFragment fragment, File file) {
        fragment.faceFile = file;
        return fragment.faceFile;
    }

    public static ImageView getFaceImage(IdCardFragment fragment) {
        return fragment.faceImage;
    }
    public static CircleImageView getProfileImage(IdCardFragment fragment) {
        return fragment.profileImage;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app's internal files directory under
     * exampleapp/Onboarding/Captured/. The file is named by the current time in milliseconds, e.g.
     * 1234.jpg for time 1234. Both version branches produce the same file, only with the steps in
     * a different order. Any exception is logged and null returned. Two saves within the same
     * millisecond share a name, so the later one overwrites the earlier.
     */
    public final File saveImage(Bitmap bm) {
        File myDir = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                OutputStream fos;
                String fileName = System.currentTimeMillis() + ".jpg";
                File folder = new File(getContext().getFilesDir(), "exampleapp/Onboarding/Captured/");
                if (!folder.exists()) {
                    // The result of mkdirs is not checked. A folder that cannot be made surfaces
                    // as an exception when the stream opens, which is caught below.
                    folder.mkdirs();
                }
                myDir = new File(folder, fileName);
                fos = new FileOutputStream(myDir);
                ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                // The whole JPEG is built in memory first, then written to the file in one call.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bitmapStream);
                byte[] byteArray = bitmapStream.toByteArray();
                //write the bytes in file
                fos.write(byteArray);
                fos.close();
            } else {
                File folder = new File(getContext().getFilesDir(), "exampleapp/Onboarding/Captured/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                myDir = new File(folder, System.currentTimeMillis() + ".jpg");
                FileOutputStream fo = new FileOutputStream(myDir);
                fo.write(bytes.toByteArray());
                fo.close();
            }
        } catch (Exception e) {
            Log.e("IdCardFragment", "Failed to save image", e);
            // Reset so the caller sees null even when the File object was created before the
            // failure.
            myDir = null;
        }
        return myDir;

    }

    /**
     * Shows the face and NIK in a preview dialog whose confirm button closes it and moves the host
     * to the next step.
     */
    public final void showPreview(Bitmap bitmap, String nik){
        ImagePreviewDialog dialog = new ImagePreviewDialog(activity);
        dialog.show();
        // A null bitmap leaves the dialog's own image in place.
        if (bitmap !=null) {
            dialog.imageView.setImageBitmap(bitmap);
        }
        dialog.messageText.setText(nik);
        dialog.confirmButton.setOnClickListener(view -> {
            dialog.dismiss();
            ((OnlineOnboardingInputActivity) activity).goToNextStep();
        });
    }
}
