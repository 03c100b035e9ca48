/*
 * Receives the photo from the camera library once a capture completes. It saves the bitmap through
 * PhotoStorage.savePhoto, then calls finishWithResult on the selfie activity. A null result skips
 * both steps, so the activity stays open.
 */
package app.loan.ui.personal;

import io.fotoapparat.result.BitmapPhoto;

import io.fotoapparat.result.WhenDoneListener;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.NewTakeSelfieDigitalLoanActivity;

import app.util.PhotoStorage;

public class SelfieResultListener implements WhenDoneListener {

    public final NewTakeSelfieDigitalLoanActivity activity;

    public SelfieResultListener(NewTakeSelfieDigitalLoanActivity activity) {
        this.activity = activity;
    }


    @Override
    public void whenDone(Object result) {
        // Throws ClassCastException if the result is not a BitmapPhoto.
        BitmapPhoto result1 = (BitmapPhoto) result;

        // finishWithResult runs only after the savePhoto call returns. If saving throws, the
        // activity is not finished.
        if (result1 != null) {
            boolean isFrontCamera = activity.useFrontCamera;
            // rotationDegrees is passed negated. 640 * 480 evaluates to 307200.
            PhotoStorage.savePhoto(activity, result1.bitmap, -result1.rotationDegrees, 640 * 480);
            activity.finishWithResult();
        }
    }
}
