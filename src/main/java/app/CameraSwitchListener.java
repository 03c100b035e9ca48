/*
 * Click handler that toggles the activity's lens flag, then switches its camera to the front lens
 * when the flag is true and the back lens otherwise.
 */
package app;

import android.view.View;

import io.fotoapparat.selector.LensPositionSelectorsKt;

import com.elrobex.bankntt.mb.nttmobile.CaptureImage2Activity;

public class CameraSwitchListener implements View.OnClickListener {
    public final CaptureImage2Activity activity;

    @Override
    public void onClick(View view) {
        // The flag is toggled first, so the choice below reads the new value.
        activity.useAlternateLens = !activity.useAlternateLens;

        activity.camera.switchTo(
                activity.useAlternateLens ? LensPositionSelectorsKt.front() : LensPositionSelectorsKt.back(),
                activity.cameraConfiguration);
    }

    public CameraSwitchListener(CaptureImage2Activity activity) {
        this.activity = activity;
    }
}
