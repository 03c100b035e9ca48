/*
 * Camera error listener that shows each CameraException's toString text as a long toast, using the
 * activity as the toast's context.
 */
package app;

import android.widget.Toast;

import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;

import com.elrobex.bankntt.mb.nttmobile.CaptureImage2Activity;

public class ErrorToaster implements CameraErrorListener {
    public final CaptureImage2Activity activity;

    public ErrorToaster(CaptureImage2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(CameraException error) {
        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
    }
}
