package sdk.face.camera.api;

/**
 * A camera that hands preview frames to a PreviewCallback; the frame's sender.
 */
public interface CameraDevice {
}
