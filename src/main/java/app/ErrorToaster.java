package app;

import android.widget.Toast;

import camera.kit.error.CameraErrorCallback;
import camera.kit.exception.types.CameraError;

import com.elrobex.bankntt.mb.nttmobile.CaptureImage2Activity;

public class ErrorToaster implements CameraErrorCallback {
    public final CaptureImage2Activity activity;

    public ErrorToaster(CaptureImage2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(CameraError error) {
        // Shows the error's toString text for the long duration, using the activity as the toast's
        // context.
        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
    }
}
