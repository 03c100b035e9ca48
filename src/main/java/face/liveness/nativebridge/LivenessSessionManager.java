/*
 * Creates and owns a native session manager and forwards each call to it through the JNI layer,
 * passing the stored pointer with the arguments. The two image-list getters wrap each native
 * vector as an owned ImageVector, so the caller should call release on it when done; finalize
 * serves only as a fallback.
 */
package face.liveness.nativebridge;

import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.liveness_session_manager_android_wrapperJNI;

public class LivenessSessionManager {
    public transient long nativePtr;
    public transient boolean owned;

    public LivenessSessionManager() {
        long ptr = liveness_session_manager_android_wrapperJNI.new_LivenessSessionManagerAndroidWrapper();
        owned = true;
        nativePtr = ptr;
    }

    public synchronized void release() {
        // The pointer is zeroed, so later calls and finalize do nothing.
        if (nativePtr != 0) {
            if (owned) {
                owned = false;
                liveness_session_manager_android_wrapperJNI.delete_LivenessSessionManagerAndroidWrapper(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public int saveRaw(byte[] data, int size, long frameTime, String userId, String type, String imageFormat) {
        // Returns the native status code unchanged, as saveBytes does.
        return liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_SaveRaw(nativePtr, this, data, size, frameTime, userId, type, imageFormat);
    }

    public int saveBytes(byte[] data, String userId, String type) {
        return liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_SaveBytes(nativePtr, this, data, userId, type);
    }

    public ImageVector getInActionImageList() {
        return new ImageVector(liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_GetInActionImageList(nativePtr, this), true);
    }

    public ImageVector getFanpaiClsImages(int actionId) {
        // actionId is passed through unchanged.
        return new ImageVector(liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_GetFanpaiClsImageList(nativePtr, this, actionId), true);
    }
    /** 获取验证数据包 */
    public String getVerificationPackage(String userId, String userName, String retInfo, String encName, int verifyResult) {
        // verifyResult and the four strings go to native code as given, and the package comes back
        // as a string.
        return liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_GetVerificationPackage(nativePtr, this, userId, userName, retInfo, encName, verifyResult);
    }

    @Override
    public void finalize() {
        release();
    }
}
