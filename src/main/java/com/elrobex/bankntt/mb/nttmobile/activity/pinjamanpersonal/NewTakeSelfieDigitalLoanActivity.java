/*
 * Runs a full-screen Fotoapparat camera preview for taking the loan selfie. onCreate binds the
 * camera to the CameraView and FocusView, onStart and onStop start and stop it, and taps on the
 * capture, flip and torch buttons all arrive in onClick. A captured photo is shrunk and passed to
 * SelfieResultListener, while torch taps flip torchOn and push a new flash setting to the running
 * camera. finishWithResult closes the screen with a result Intent that carries a URI read from
 * resources.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.loan.ui.personal.SelfieCameraToggleListener;
import app.loan.ui.personal.SelfieErrorToastListener;
import app.loan.ui.personal.SelfieResultListener;
import app.ui.base.BaseSessionActivity;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.FotoapparatBuilder;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.selector.SensorSensitivitySelectorsKt;

import com.elrobex.bankntt.mb.nttmobile.R;

import io.fotoapparat.result.transformer.ResolutionTransformersKt;

import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.util.function.Function;

public class NewTakeSelfieDigitalLoanActivity extends BaseSessionActivity implements View.OnClickListener {

    /**
     * Built once in the constructor and never reassigned.
     */
    public final CameraConfiguration config;
    public Fotoapparat camera;
    public CameraView cameraView;
    public FocusView focusView;
    public ImageButton zoomButton;
    public ImageButton flashButton;
    public ImageButton torchButton;
    public boolean useFrontCamera = true;
    /**
     * onClick toggles this flag, and updateCameraMode reads it to choose the flash mode.
     */
    public boolean torchOn = false;

    public NewTakeSelfieDigitalLoanActivity() {
        // Build the camera configuration
        CameraConfiguration.Builder builder = CameraConfiguration.builder();

        // highestResolution selects the largest photo size the camera offers.
        builder.photoResolution(ResolutionSelectorsKt.highestResolution());

        Function[] s_cameras = new Function[]{
            FocusModeSelectorsKt.continuousFocusPicture(),
            FocusModeSelectorsKt.autoFocus(),
            FocusModeSelectorsKt.fixed()
        };

        // firstAvailable tries the selectors in order and uses the first mode the device supports.
        // For example, a camera without continuous-picture focus but with autofocus gets
        // autoFocus, and fixed is the last fallback.
        builder.focusMode(SelectorsKt.firstAvailable(s_cameras));

        Function[] torches = new Function[]{
            FlashSelectorsKt.autoRedEye(),
            FlashSelectorsKt.autoFlash(),
            FlashSelectorsKt.torch(),
            FlashSelectorsKt.off()
        };
        // The flash preference order is red-eye auto, then plain auto, then torch, then off.
        builder.flash(SelectorsKt.firstAvailable(torches));

        builder.previewFpsRange(PreviewFpsRangeSelectorsKt.highestFps());

        builder.sensorSensitivity(SensorSensitivitySelectorsKt.highestSensorSensitivity());
        builder.frameProcessor(new NoOpListener());
        config = builder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_selfie_digital_loan);

        cameraView = findViewById(R.id.loan_take_selfie_camera_view);
        focusView = findViewById(R.id.loan_take_selfie_focus_view);

        zoomButton = findViewById(R.id.loan_take_selfie_camera_image);
        zoomButton.setOnClickListener(this);

        flashButton = findViewById(R.id.loan_take_selfie_camera_flip_button);
        flashButton.setOnClickListener(this);

        torchButton = findViewById(R.id.loan_take_selfie_camera_torch_button);
        torchButton.setOnClickListener(this);

        // Initialize CameraView according to configuration
        final FotoapparatBuilder builder = Fotoapparat.with(this);

        // The views must be set on the builder before builder.build() creates the camera below.
        builder.into(cameraView);
        builder.focusView(focusView);

        // Configure scale type
        builder.previewScaleType(ScaleType.CenterCrop);

        // The preview starts on the back lens.
        builder.lensPosition(LensPositionSelectorsKt.back());

        // Camera errors reach this listener through the cameraErrorCallback set below.
        SelfieErrorToastListener errorToastListener = new SelfieErrorToastListener(this);
        builder.frameProcessor(new NoOpListener());

        // Configure loggers
        builder.logger(LoggersKt.loggers(LoggersKt.logcat(), LoggersKt.fileLogger((Context) this)));
        builder.cameraErrorCallback(errorToastListener);

        camera = builder.build();

    }


    // Camera listener definition
    public class NoOpListener implements FrameProcessor {

        /**
         * Every preview frame is accepted and dropped, so no frame processing takes place.
         */
        @Override
        public void process(Frame exception) {
            // No operation
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mirrored by camera.stop() in onStop, so keep the two calls paired across lifecycle changes.
        camera.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here releases the camera whenever the activity is no longer visible; onStart
        // opens it again.
        camera.stop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loan_take_selfie_back_button) {
            onBackPressed();
        } else if (v.getId() == R.id.loan_take_selfie_camera_image) {
            // The photo is converted to a Bitmap at a quarter of its size per side, so a 4000x3000
            // capture becomes 1000x750. The result is delivered to SelfieResultListener
            // asynchronously through whenDone.
            camera.takePicture().toBitmap(ResolutionTransformersKt.scaled(0.25F))
                .whenDone(new SelfieResultListener(this));
        } else if (v.getId() == R.id.loan_take_selfie_camera_flip_button) {

            View flipButton = findViewById(R.id.loan_take_selfie_camera_flip_button);

            // Checks whether the device has a front lens at all.
            boolean isReady = camera.isAvailable(LensPositionSelectorsKt.front());

            // When camera.isAvailable returns false the button is hidden, so it cannot be tapped again.
            flipButton.setVisibility(isReady ? View.VISIBLE : View.GONE);
            if (isReady) {
                // From now on, taps on the flip button go to SelfieCameraToggleListener instead of
                // this onClick.
                flipButton.setOnClickListener(new SelfieCameraToggleListener(this));
            }
        } else if (v.getId() == R.id.loan_take_selfie_camera_torch_button && !torchOn) {
            // The two torch branches alternate: the first tap turns torchOn true, the next tap
            // false, and so on, and updateCameraMode applies each change.
            torchOn = true;
            updateCameraMode();
        } else if (v.getId() == R.id.loan_take_selfie_camera_torch_button && torchOn) {
            torchOn = false;
            updateCameraMode();
        }
    }

    public final void updateCameraMode() {
        UpdateConfiguration.Builder updateBuilder = UpdateConfiguration.builder();
        // When torchOn is true the flash is set to torch, keeping the light on; otherwise it is
        // set to off. The update goes to the already running camera.
        updateBuilder.flash(torchOn ? FlashSelectorsKt.torch() : FlashSelectorsKt.off());
        camera.updateConfiguration(updateBuilder.build());
    }

    public final void finishWithResult() {
        Intent intent = new Intent();

        // The URI text is read from a string resource.
        Uri data = Uri.parse(getResources().getString(R.string.result_URI));
        intent.setData(data);

        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller has to
        // test for 1 specifically.
        setResult(1, intent);
        finish();
    }
}
