/*
 * Runs the local camera preview for a call participant. start() queues the camera opening onto the
 * preview view's thread, and stop() releases the camera when one is open.
 */
package app.tallevia.session;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The local participant of a call: its name and its own camera picture, shown in localVideoView.
 * The call media (sending and receiving the streams) is done by the device's media stack, which
 * this build does not have; only the local camera preview runs here.
 */
public class TalleViaSession {
    public final String participantName;
    public final SessionConnection sessionConnection;
    public final Context context;
    public final SurfaceView localVideoView;
    public Camera camera;

    public TalleViaSession(String participantName, SessionConnection sessionConnection, Context context, SurfaceView localVideoView) {
        this.participantName = participantName;
        this.sessionConnection = sessionConnection;
        this.context = context;
        this.localVideoView = localVideoView;
    }

    /**
     * Opens the front camera (or the first one) and shows its preview in localVideoView. Called
     * from an OkHttp thread, so the preview itself starts on the view's thread.
     */
    public void start() {
        // post runs the block later on the view's thread, so start() returns before the camera is
        // open.
        localVideoView.post(() -> {
            try {
                camera = Camera.open(frontCameraId());
                SurfaceHolder holder = localVideoView.getHolder();
                camera.setPreviewDisplay(holder);
                // The orientation is fixed at 90 degrees, whatever the device rotation or the way
                // the camera is mounted.
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    public void stop() {
        // Acts only when a camera was opened; setting camera to null lets stop() run more than
        // once.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // Falls back to camera 0 when no camera reports front facing.
        return 0;
    }
}
