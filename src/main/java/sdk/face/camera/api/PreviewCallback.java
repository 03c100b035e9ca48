/*
 * Defines the callback through which a camera device delivers each preview frame.
 */
package sdk.face.camera.api;

/**
 * Receives each preview frame (NV21) with the camera that sent it and the frame's number.
 */
public interface PreviewCallback {
    void onPreviewFrame(byte[] frame, CameraDevice sender, int frameCount);
}
