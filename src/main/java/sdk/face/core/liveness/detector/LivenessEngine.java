/*
 * Adapts the controllers' corner-based face box to LivenessDetector's origin-and-size face
 * location.
 */
package sdk.face.core.liveness.detector;

import liveness.detection.LivenessDetector;

/**
 * The liveness detector as the controllers call it: LivenessDetector plus the face box given by
 * its corners.
 */
public class LivenessEngine extends LivenessDetector {

    /**
     * Corners in preview pixels; passed on as x, y, width, height. Until the controller has
     * corners they are all -1, which gives a zero-size box.
     */
    public boolean setCorners(float leftX, float topY, float rightX, float bottomY) {
        // Width and height are corner differences: corners (10, 20, 110, 170) give x 10, y 20,
        // width 100, height 150. The boolean is whatever setFaceLocation returns.
        return setFaceLocation(leftX, topY, rightX - leftX, bottomY - topY);
    }
}
