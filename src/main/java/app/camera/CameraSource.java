/*
 * Wraps the legacy android.hardware.Camera API. start() picks a camera by facing, works out how
 * far its frames are turned from the screen, sets the preview orientation and begins streaming
 * into the callback, and stop() undoes this in reverse. Because start() returns early while camera
 * is non-null and stop() sets it back to null, the two can alternate any number of times.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import g.m.a.a.a.a.s.b.d_2;

import java.io.IOException;

/**
 * One camera of the device (front or back) running its preview into a surface and handing every
 * preview frame (NV21) to a Camera.PreviewCallback. previewSize, facing and quarterTurns (how many
 * quarter turns the frames are rotated from the screen) are known once start() has run.
 */
public class CameraSource {
    public final Context context;
    public final int facing;
    public final Camera.PreviewCallback previewCallback;
    public Camera camera;
    public d_2 previewSize;
    public int quarterTurns;

    public CameraSource(Context context, int facing, Camera.PreviewCallback previewCallback) {
        this.context = context;
        this.facing = facing;
        this.previewCallback = previewCallback;
    }

    public void start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        // Falls back to camera 0 when no camera has the requested facing.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // Re-read because, after a loop with no match, info holds the last camera's data rather
        // than camera 0's.
        Camera.getCameraInfo(cameraId, info);
        camera = Camera.open(cameraId);

        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int rotation;
        int displayOrientation;
        // Front cameras are mirrored, so the display orientation is the reverse of the frame
        // rotation. For example, a front sensor at 270 with the screen at ROTATION_0 gives
        // rotation 270, displayOrientation 90 and quarterTurns 3.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - rotation) % 360;
        } else {
            // Adding 360 before the modulo keeps the result non-negative. A back sensor at 0 with
            // the screen at ROTATION_270 gives (0 - 270 + 360) % 360 = 90, so quarterTurns is 1.
            rotation = (info.orientation - degrees + 360) % 360;
            displayOrientation = rotation;
        }
        quarterTurns = rotation / 90;
        camera.setDisplayOrientation(displayOrientation);

        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new d_2(size.width, size.height);
        // The surface is attached before startPreview so the preview has somewhere to draw from
        // its first frame.
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    public void stop() {
        if (camera != null) {
            // The callback is cleared first so no frame reaches it while the camera is being torn
            // down. Setting camera to null afterwards lets start() open a camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
    }
}
