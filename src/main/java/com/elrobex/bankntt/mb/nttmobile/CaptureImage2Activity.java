/*
 * A camera screen built on Fotoapparat. The constructor prepares a photo configuration, and
 * onCreate binds the preview, focus view and buttons and builds the camera on the back lens. The
 * camera runs only between onStart and onStop. Taps on the capture button hand a scaled bitmap to
 * CaptureResultHandler, and taps on the torch button flip torchOn and push a flash update to the
 * running camera. The screen closes only through onPhotoSaved, after the handler has stored the
 * photo.
 */
package com.elrobex.bankntt.mb.nttmobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.CameraSwitchListener;
import app.CaptureResultHandler;
import app.ErrorToaster;
import app.ui.base.BaseSessionActivity;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.transformer.ResolutionTransformersKt;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.util.function.Function;

/**
 * KTP (identity card) photo capture for the digital loan, the twin of the selfie screen: the camera
 * starts on the back lens, CameraSwitchListener moves between the lenses, ErrorToaster shows camera
 * errors and CaptureResultHandler saves the picture through KtpPhotoStorage, then calls
 * onPhotoSaved(), which returns to TakePhotoNasabahActivity (request 2; it reads the saved photo).
 */
public class CaptureImage2Activity extends BaseSessionActivity implements View.OnClickListener {

    /**
     * Built once in the constructor and never reassigned; its selectors pick the highest photo
     * resolution, flash off and the highest preview frame rate range.
     */
    public final CameraConfiguration cameraConfiguration;
    public Fotoapparat camera;
    public CameraView cameraView;
    public FocusView focusView;
    public ImageButton captureButton;
    public ImageButton switchButton;
    public ImageButton torchButton;
    // false: back lens (CameraSwitchListener's default), true: front lens.
    public boolean useAlternateLens = false;
    /**
     * Holds the flash mode the torch button last requested; each tap flips it and sends torch or
     * off to the camera.
     */
    public boolean torchOn = false;

    public CaptureImage2Activity() {
        CameraConfiguration.Builder builder = CameraConfiguration.builder();
        builder.photoResolution(ResolutionSelectorsKt.highestResolution());
        // firstAvailable tries the selectors in order, so continuous picture focus is used where
        // supported, then auto, then fixed.
        builder.focusMode(SelectorsKt.firstAvailable(new Function[]{
                FocusModeSelectorsKt.continuousFocusPicture(),
                FocusModeSelectorsKt.autoFocus(),
                FocusModeSelectorsKt.fixed()
        }));
        builder.flash(FlashSelectorsKt.off());
        builder.previewFpsRange(PreviewFpsRangeSelectorsKt.highestFps());
        cameraConfiguration = builder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the selfie screen's layout, so the view ids below carry the selfie names.
        setContentView(R.layout.activity_take_selfie_digital_loan);

        cameraView = findViewById(R.id.loan_take_selfie_camera_view);
        focusView = findViewById(R.id.loan_take_selfie_focus_view);

        captureButton = findViewById(R.id.loan_take_selfie_camera_image);
        captureButton.setOnClickListener(this);

        switchButton = findViewById(R.id.loan_take_selfie_camera_flip_button);
        torchButton = findViewById(R.id.loan_take_selfie_camera_torch_button);
        torchButton.setOnClickListener(this);

        // The camera starts on the back lens and crops the preview to fill the view. Camera errors
        // go to ErrorToaster, and log lines go to both logcat and a file logger.
        camera = Fotoapparat.with(this)
                .into(cameraView)
                .focusView(focusView)
                .previewScaleType(ScaleType.CenterCrop)
                .lensPosition(LensPositionSelectorsKt.back())
                .logger(LoggersKt.loggers(LoggersKt.logcat(), LoggersKt.fileLogger((Context) this)))
                .cameraErrorCallback(new ErrorToaster(this))
                .build();

        // The switch button is shown only when the device has a front lens to switch to.
        boolean hasFront = camera.isAvailable(LensPositionSelectorsKt.front());
        // Without a front lens the button is gone and gets no listener, so it can never be tapped.
        switchButton.setVisibility(hasFront ? View.VISIBLE : View.GONE);
        if (hasFront) {
            switchButton.setOnClickListener(new CameraSwitchListener(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting here and stopping in onStop means the preview is released while the screen is
        // hidden and comes back when it returns.
        camera.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // super.onStop runs first, and the camera is then stopped.
        camera.stop();
    }

    @Override
    public void onClick(View v) {
        // Capture and torch share this listener and the view id tells them apart; the switch
        // button has its own listener. The picture is scaled to 0.25 of each side, e.g. a
        // 4000x3000 photo becomes a 1000x750 bitmap.
        if (v.getId() == R.id.loan_take_selfie_camera_image) {
            // The captured result is handled by CaptureResultHandler.
            camera.takePicture().toBitmap(ResolutionTransformersKt.scaled(0.25F))
                    .whenDone(new CaptureResultHandler(this));
        } else if (v.getId() == R.id.loan_take_selfie_camera_torch_button) {
            // The flag flips before the update, so the first tap turns the torch on and the next
            // turns it off, without restarting the camera.
            torchOn = !torchOn;
            camera.updateConfiguration(UpdateConfiguration.builder()
                    .flash(torchOn ? FlashSelectorsKt.torch() : FlashSelectorsKt.off())
                    .build());
        }
    }

    /**
     * Called by CaptureResultHandler once the KTP photo is stored; the caller reads it back from
     * KtpPhotoStorage and only needs a non-null result intent.
     */
    public void onPhotoSaved() {
        // The result has to be set before finish() for it to reach the caller that started this
        // screen.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
