/*
 * Receives the camera's photo result and saves its bitmap through KtpPhotoStorage with the negated
 * rotation and a size value of 640 * 480 (307200). It then tells the activity that the photo was
 * saved.
 */
package app;

import io.fotoapparat.result.BitmapPhoto;
import io.fotoapparat.result.WhenDoneListener;

import app.util.KtpPhotoStorage;

import com.elrobex.bankntt.mb.nttmobile.CaptureImage2Activity;

public class CaptureResultHandler implements WhenDoneListener {
    public final CaptureImage2Activity activity;

    @Override
    public void whenDone(Object result) {
        BitmapPhoto finalResult = (BitmapPhoto) result;
        // A null result skips both the save and the onPhotoSaved call.
        if (finalResult != null) {
            boolean useAlternateLens = activity.useAlternateLens;
            final android.graphics.Bitmap rawImage = finalResult.bitmap;

            // The reported rotation is negated, so a photo reported at 90 degrees is passed as
            // -90.
            final int degrees = -finalResult.rotationDegrees;

            KtpPhotoStorage.saveKtpPhoto(activity, rawImage, degrees, 640 * 480);
            activity.onPhotoSaved();
        }
    }

    public CaptureResultHandler(CaptureImage2Activity activity) {
        this.activity = activity;
    }
}
