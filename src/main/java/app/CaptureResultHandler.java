package app;

import camera.kit.result.CapturedPhoto;
import camera.kit.result.ResultCallback;

import app.util.KtpPhotoStorage;

import com.elrobex.bankntt.mb.nttmobile.CaptureImage2Activity;

public class CaptureResultHandler implements ResultCallback {
    public final CaptureImage2Activity activity;

    @Override
    public void onResult(Object result) {
        // A null result is ignored: nothing is saved and onPhotoSaved is not called.
        CapturedPhoto finalResult = (CapturedPhoto) result;
        if (finalResult != null) {
            boolean useAlternateLens = activity.useAlternateLens;
            final byte[] rawImage = finalResult.imageBytes;

            // The reported rotation is negated, so 90 becomes -90.
            final int degrees = -finalResult.rotationDegrees;

            // The last argument is 640 * 480 = 307200. onPhotoSaved runs only after this call
            // returns.
            KtpPhotoStorage.saveKtpPhoto(activity, rawImage, degrees, 640 * 480);
            activity.onPhotoSaved();
        }
    }

    public CaptureResultHandler(CaptureImage2Activity activity) {
        this.activity = activity;
    }
}
