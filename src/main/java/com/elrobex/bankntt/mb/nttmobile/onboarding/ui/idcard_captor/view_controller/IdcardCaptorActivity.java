/*
 * Full-screen ID card camera built in code: a SurfaceView preview, a hint at the top and a capture
 * button at the bottom. The camera is opened and configured when the preview surface is created.
 * It is released when the surface is destroyed or the activity ends. capture takes a single JPEG
 * and returns it to the caller before finishing.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.idcard_captor.view_controller;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.BaseActivity;

import java.io.IOException;

/**
 * Photographs the ID card (KTP) with the back camera. The JPEG goes back in the extra "image" with
 * RESULT_OK.
 */
public class IdcardCaptorActivity extends BaseActivity {
    public SurfaceView previewView;
    public Button captureButton;
    public Camera camera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        previewView = new SurfaceView(this);
        layout.addView(previewView);
        TextView hintText = new TextView(this);
        hintText.setTextColor(Color.WHITE);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText("Posisikan KTP Anda di dalam layar");
        layout.addView(hintText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        captureButton = new Button(this);
        captureButton.setText("Ambil Foto");
        layout.addView(captureButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);

        previewView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openCamera(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                closeCamera();
            }
        });
        captureButton.setOnClickListener(v -> capture());
    }

    public void openCamera(SurfaceHolder holder) {
        try {
            // Camera.open without an id opens the first back-facing camera; failures to open or
            // configure it are caught below.
            camera = Camera.open();
            // The photo travels back in an intent extra, so it is kept well under its size limit.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size pictureSize = null;
            // Chooses the widest supported size not above 1280 pixels. With 1920x1080, 1280x720
            // and 640x480, this picks 1280x720; if every size is wider, the camera's default size
            // is kept.
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                if (size.width <= 1280 && (pictureSize == null || size.width > pictureSize.width)) {
                    pictureSize = size;
                }
            }
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            // Quality 80 cuts the JPEG's bytes further.
            parameters.setJpegQuality(80);
            camera.setParameters(parameters);
            // Rotates only the on-screen preview by 90 degrees for portrait; this call does not
            // rotate the picture data.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, "Kamera tidak dapat digunakan", Toast.LENGTH_SHORT).show();
            // Any failure ends the screen without setResult, so the caller receives
            // RESULT_CANCELED.
            finish();
        }
    }

    public void capture() {
        // Taps before the camera is open, or after it has been released, are ignored.
        if (camera == null) {
            return;
        }
        // Disabled so a second tap cannot call takePicture again while the first picture is taken.
        // The screen finishes in the callback, so the button is never re-enabled.
        captureButton.setEnabled(false);
        camera.takePicture(null, null, (data, cam) -> {
            Intent result = new Intent();
            // The JPEG bytes from the callback are returned without rotation or copying into a
            // file.
            result.putExtra("image", data);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    public void closeCamera() {
        // Called from both surfaceDestroyed and onDestroy; setting camera to null makes the second
        // call do nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        closeCamera();
        super.onDestroy();
    }
}
