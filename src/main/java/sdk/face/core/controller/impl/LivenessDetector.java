package sdk.face.core.controller.impl;

import sdk.face.camera.api.PreviewCallback;
import face.liveness.config.Base64Blob;

public abstract interface LivenessDetector extends PreviewCallback {
    public abstract boolean setCorners(float leftX, float topY, float rightX, float bottomY);

    /**
     * Moves to the next stage. Each implementation numbers its own stages.
     */
    public abstract void advanceState();

    /**
     * May advance only when the implementation's own condition holds.
     */
    public abstract void tryAdvance();

    public abstract int getState();

    public abstract Base64Blob getDetectResult();

    public abstract void release();
}
