/*
 * Creates a native image-verification config from rotation, size, mirroring, two ratios, two
 * integers and orientation. The wrapper owns it until release and reads the pre-rotation back from
 * native memory.
 */
package face.liveness.nativebridge;

import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.liveness_session_manager_android_wrapperJNI;

public class ImageVerifyConf {
    public transient long nativePtr;
    public transient boolean owned;

    public ImageVerifyConf(int rotation, int width, int height, int facingMirrored, float oXratio, float slRatio, int fLp, int lVLp, boolean isPortrait) {
        long ptr = liveness_session_manager_android_wrapperJNI.new_ImageForVerifyConf__SWIG_0(rotation, width, height, facingMirrored, oXratio, slRatio, fLp, lVLp, isPortrait);
        owned = true;
        nativePtr = ptr;
    }

    public static long getCPtr(ImageVerifyConf conf) {
        // Null maps to pointer 0.
        return conf == null ? 0L : conf.nativePtr;
    }

    public synchronized void release() {
        // Clears owned before deleting and zeroes the pointer, so a second call or finalize does
        // nothing.
        if (nativePtr != 0) {
            if (owned) {
                owned = false;
                liveness_session_manager_android_wrapperJNI.delete_ImageForVerifyConf(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public int getPreRotationDegree() {
        return liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_preRotationDegree_get(nativePtr, this);
    }

    @Override
    public void finalize() {
        release();
    }
}
