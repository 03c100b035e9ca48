/*
 * Builds the preview, the ring overlay and a hint in code, finds the front camera and its sensor
 * orientation, and creates the SDK controller with that rotation. Every preview frame is kept in
 * lastFrame and passed, with a running count, to the controller. The controller reports back
 * through the InitCallback and ResultCallback methods implemented here. onInitSuccess runs the
 * ring animation. Every outcome, whether success, SDK failure or camera error, goes through
 * finishWith, whose finished flag lets only the first outcome count.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.liveness_yitu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.BaseActivity;

import app.liveness.anim.LivenessAnimListener;
import app.liveness.anim.ProgressAnimUpdater;
import app.prestart.frame.FrameInfo;

import face.liveness.config.Base64Blob;
import face.liveness.config.ImageProcessParameter;
import face.liveness.config.LivenessConfig;
import face.liveness.config.QuadPoints;

import liveness.detection.ResultCallback;

import sdk.face.camera.CameraHelper;
import sdk.face.core.controller.callback.InitCallback;
import sdk.face.core.controller.impl.WithoutPrestartController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Face liveness check of the onboarding selfie step. The front camera's frames go to the face
 * SDK's liveness controller; while it starts, a ring fills around the preview (LivenessHost), and
 * when the ring is full the detection proceeds. A passed check returns the last frame as JPEG in
 * the extra "image" (and the SDK's verification package, Base64, in "result_info"); a failed one
 * returns RESULT_CANCELED.
 */
public class StartActivity extends BaseActivity implements InitCallback, ResultCallback {
    /**
     * Length of the ring animation started in onInitSuccess: the ring goes from empty to full in 3
     * seconds.
     */
    public static final long RING_DURATION_MS = 3000;

    public SurfaceView previewView;
    public LivenessHost host;
    public TextView hintText;
    public Camera camera;
    public CameraHelper.CameraWrapper cameraWrapper;
    /**
     * Comes from frontCameraId. The sensor orientation read for it in onCreate is kept in
     * cameraRotation and used for the SDK, the preview and the returned JPEG.
     */
    public int cameraId;
    public int cameraRotation;
    public Camera.Size previewSize;
    public WithoutPrestartController controller;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Overwritten by every preview frame, so finishWith returns whichever frame arrived last
     * before the result.
     */
    public byte[] lastFrame;
    /**
     * Incremented per frame and passed to the controller as the frame number.
     */
    public int frameCount = 0;
    /**
     * Set by the first finishWith call. After that, later results are ignored and proceed no
     * longer advances the controller.
     */
    public boolean finished = false;

    /**
     * The progress ring drawn over the camera preview; progress runs from 0 to 1.
     */
    public static class LivenessHost extends View {
        public StartActivity activity;
        public float progress = 0f;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public LivenessHost(Context context, StartActivity activity) {
            super(context);
            this.activity = activity;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(12f);
            paint.setColor(Color.WHITE);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The ring's square is 80 percent of the shorter side and centred: on a 1080x1920
            // view, size is 864, left is 108 and top is 528.
            float size = Math.min(getWidth(), getHeight()) * 0.8f;
            float left = (getWidth() - size) / 2f;
            float top = (getHeight() - size) / 2f;
            // Starts at the top (-90 degrees) and sweeps clockwise by 360 times progress, so a
            // progress of 0.5 draws the right half.
            canvas.drawArc(new RectF(left, top, left + size, top + size), -90f, 360f * progress, false, paint);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        previewView = new SurfaceView(this);
        layout.addView(previewView);
        // Views stack in order of addView: the ring lies over the preview, and the hint over both.
        host = new LivenessHost(this, this);
        layout.addView(host);
        hintText = new TextView(this);
        hintText.setTextColor(Color.WHITE);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText("Posisikan wajah Anda di dalam lingkaran");
        layout.addView(hintText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(layout);

        cameraId = frontCameraId();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            cameraRotation = info.orientation;
        } catch (RuntimeException e) {
            onInitFail(e);
            return;
        }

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

        try {
            // The rotation handed to the SDK is the same sensor orientation used for the preview
            // and the JPEG.
            ImageProcessParameter parameter = new ImageProcessParameter(true, 1.0f, 0.0f, cameraRotation);
            // A failure here, including a null external files directory, is caught below and
            // treated as an init failure.
            LivenessConfig config = new LivenessConfig(getExternalFilesDir(null).getAbsolutePath());
            controller = new WithoutPrestartController(this, parameter, config, this, handler);
        } catch (RuntimeException e) {
            onInitFail(e);
        }
    }

    public static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first front-facing camera; if there is none, 0 is returned and the first
        // camera is used.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    public void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open(cameraId);
            cameraWrapper = new CameraHelper.CameraWrapper(camera);
            previewSize = camera.getParameters().getPreviewSize();
            // With a sensor orientation of 270 the preview is turned by 90 degrees; with 90 it is
            // turned by 270.
            camera.setDisplayOrientation((360 - cameraRotation) % 360);
            camera.setPreviewDisplay(holder);
            // Frames that arrive before the controller exists are only stored, not analysed.
            camera.setPreviewCallback((data, cam) -> {
                lastFrame = data;
                frameCount++;
                if (controller != null) {
                    controller.onPreviewFrame(data, cameraWrapper, frameCount);
                }
            });
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, "Kamera tidak dapat digunakan", Toast.LENGTH_SHORT).show();
            // A camera failure ends the screen cancelled through the same one-time path as a
            // failed check.
            finishWith(null, null);
        }
    }

    public void closeCamera() {
        if (camera != null) {
            // The callback is cleared first, so no frame reaches the controller while the camera
            // is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onInitSuccess() {
        // Animates from 0 to 1 over RING_DURATION_MS. The updater and the listener both receive
        // host, whose progress field the ring draws.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RING_DURATION_MS);
        animator.addUpdateListener(new ProgressAnimUpdater(host));
        animator.addListener(new LivenessAnimListener(host));
        animator.start();
    }

    @Override
    public void onInitFail(Throwable err) {
        err.printStackTrace();
        Toast.makeText(this, "Verifikasi wajah tidak dapat dimulai", Toast.LENGTH_SHORT).show();
        finishWith(null, null);
    }

    /**
     * The ring is full: it is hidden and the instructions take its place.
     */
    public void handleAnimationEnd() {
        // GONE also removes the ring from layout, leaving the preview and the hint.
        host.setVisibility(View.GONE);
        hintText.setText("Ikuti instruksi gerakan wajah");
    }

    /**
     * Starts the liveness detection on the following frames.
     */
    public void proceed() {
        if (controller != null && !finished) {
            // Skipped when there is no controller or a result has already been delivered.
            controller.advanceState();
        }
    }

    @Override
    public void onDetectionResult(int x, int y, int w, int h, QuadPoints keyPoints) {
    }

    @Override
    public void onDetectionResultWithIndices(int x, int y, int w, int h, QuadPoints keyPoints, ArrayList<Integer> indices) {
    }

    /**
     * Reports a failed check (the package is null then).
     */
    @Override
    public void onPackedResult(int code, Base64Blob encryptedPackage) {
        // A null package counts as failure regardless of the code; otherwise the last frame and
        // the package are returned.
        if (encryptedPackage == null) {
            Toast.makeText(this, "Verifikasi wajah gagal, silakan ulangi", Toast.LENGTH_SHORT).show();
            finishWith(null, null);
        } else {
            finishWith(lastFrame, encryptedPackage);
        }
    }

    @Override
    public void onFinalResult(Base64Blob encryptedPackage, QuadPoints keyPoints) {
        finishWith(lastFrame, encryptedPackage);
    }

    /**
     * A pass reported to a ResultCallback comes without the package: it is packed on request.
     */
    @Override
    public void onResult(QuadPoints keyPoints) {
        // If the controller is already released, the frame is returned without a package.
        finishWith(lastFrame, controller == null ? null : controller.getDetectResult());
    }

    @Override
    public void onFail(int failCode) {
        // The fail code is not used: every failure ends as cancelled.
        finishWith(null, null);
    }

    @Override
    public void onDetected(FrameInfo frameInfo, int i, QuadPoints quadPoints, ArrayList<Integer> arrayList) {
    }

    @Override
    public void onSuccess(Base64Blob base64Blob, QuadPoints quadPoints) {
        finishWith(lastFrame, base64Blob);
    }

    /**
     * Ends the screen once: with the selfie when frame is set, cancelled otherwise.
     */
    public void finishWith(byte[] frame, Base64Blob verificationPackage) {
        if (finished) {
            return;
        }
        finished = true;
        // A frame cannot be converted without a known preview size, so that case also ends as
        // RESULT_CANCELED.
        if (frame != null && previewSize != null) {
            Intent data = new Intent();
            data.putExtra("image", toJpeg(frame));
            if (verificationPackage != null) {
                // The package's decoded bytes are encoded again as Base64 without line breaks.
                data.putExtra("result_info", android.util.Base64.encodeToString(verificationPackage.decodedBytes, android.util.Base64.NO_WRAP));
            }
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * NV21 preview frame to an upright JPEG.
     */
    public byte[] toJpeg(byte[] nv21) {
        // Compresses the whole frame at quality 90 using the preview size read when the camera
        // opened, then decodes the result so it can be rotated.
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, previewSize.width, previewSize.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // If decoding fails or the sensor needs no rotation, the first JPEG is returned as it is.
        if (bitmap == null || cameraRotation == 0) {
            return jpeg;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraRotation);
        // Rotating by 90 or 270 swaps the sides: a 640x480 frame becomes 480x640.
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The stream is reused: reset discards the first JPEG before the rotated one is written.
        out.reset();
        upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Override
    public void onDestroy() {
        // The camera is released before the controller, so no frame reaches a released controller.
        closeCamera();
        if (controller != null) {
            controller.release();
            controller = null;
        }
        super.onDestroy();
    }
}
