/*
 * Owns one native ID card captor object through its pointer. The constructor allocates it and
 * takes ownership, and release deletes it once, only if owned, then zeroes the pointer so further
 * calls do nothing. release is synchronized, and finalize calls it when the object is collected.
 */
package sdk.face.core.idcard.jni.wrapper;

import com.cytalin.face.idcardcaptorsdk.nativecode.session_manager.idcard_captor_android_wrapperJNI;

public class IdCardCaptor {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public synchronized void release() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                idcard_captor_android_wrapperJNI.delete_IDCardCaptorAndroidWrapper(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    //钩子函数
    @Override
    public void finalize() {
        release();
    }

    public IdCardCaptor() {
        long cPtr = idcard_captor_android_wrapperJNI.new_IDCardCaptorAndroidWrapper();
        this.swigCMemOwn = true;
        this.swigCPtr = cPtr;
    }
}
