package sdk.face.core.controller.impl;

/**
 * Selects whether a prestart check runs before liveness detection.
 */
public enum DetectMode {
    WITH_PRESTART, WITHOUT_PRESTART;

    private DetectMode() {
    }
}
