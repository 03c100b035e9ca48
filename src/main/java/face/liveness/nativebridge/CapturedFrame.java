/*
 * Wraps a native captured frame by pointer. The owned flag decides whether release deletes the
 * native object, and finalize calls release as a fallback.
 */
package face.liveness.nativebridge;

import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.liveness_session_manager_android_wrapperJNI;

public class CapturedFrame {
    public transient long nativePtr;
    public transient boolean owned;

    public CapturedFrame() {
        // Allocates a new native frame, so this wrapper owns it.
        this(liveness_session_manager_android_wrapperJNI.new_FacialActionCapturedFrame(), true);
    }

    public CapturedFrame(long nativePtr, boolean owned) {
        this.owned = owned;
        this.nativePtr = nativePtr;
    }

    public static long getCPtr(CapturedFrame frame) {
        // Null maps to pointer 0 for the native calls.
        return frame == null ? 0L : frame.nativePtr;
    }

    public synchronized void release() {
        // Zeroing the pointer makes repeat calls do nothing, so the native object is deleted at
        // most once.
        if (nativePtr != 0) {
            if (owned) {
                owned = false;
                liveness_session_manager_android_wrapperJNI.delete_FacialActionCapturedFrame(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public int getWidth() { return liveness_session_manager_android_wrapperJNI.FacialActionCapturedFrame_width_get(nativePtr, this); }

    public int getHeight() { return liveness_session_manager_android_wrapperJNI.FacialActionCapturedFrame_height_get(nativePtr, this); }

    public int[] getImage() { return liveness_session_manager_android_wrapperJNI.FacialActionCapturedFrame_getImage(nativePtr, this); }

    @Override
    public void finalize() {
        release();
    }
}
