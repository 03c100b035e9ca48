/*
 * Wraps a legacy android.hardware.Camera so it can serve as the SDK's CameraDevice.
 */
package sdk.face.camera;

import android.hardware.Camera;

import sdk.face.camera.api.CameraDevice;

/**
 * Camera helpers of the face SDK.
 */
public class CameraHelper {

    /**
     * An opened android.hardware.Camera as the CameraDevice that sends preview frames; the
     * controllers read the preview size from its parameters.
     */
    public static class CameraWrapper implements CameraDevice {
        public final Camera camera;

        public CameraWrapper(Camera camera) {
            this.camera = camera;
        }

        /**
         * Each call asks the camera for its parameters anew, so the preview size read by callers
         * reflects the camera's current settings.
         */
        public Camera.Parameters getParameters() {
            return camera.getParameters();
        }
    }
}
