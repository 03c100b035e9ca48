/*
 * Owns one native image verification config through its pointer. The constructor passes its nine
 * arguments, in the same order, to the native constructor and takes ownership of the result.
 * release deletes the native object only if owned and then zeroes the pointer, so repeated calls
 * do nothing; it is synchronized, and finalize calls it when the object is collected.
 */
package sdk.face.core.idcard.jni.wrapper;

import com.cytalin.face.idcardcaptorsdk.nativecode.session_manager.idcard_captor_android_wrapperJNI;

public class ImageForVerifyConf {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public synchronized void release() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                idcard_captor_android_wrapperJNI.delete_ImageForVerifyConf(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    //钩子方法
    @Override
    public void finalize() {
        release();
    }

    public ImageForVerifyConf(int width, int height, int stride, int pixel_format,
                              float score_threshold, float pixel_ratio_threshold,
                              int prerotationDegree_, int minimal_image_size_for_verify,
                              boolean need_brightness_correction) {
        long cPtr = idcard_captor_android_wrapperJNI.new_ImageForVerifyConf(width,
                height,
                stride,
                pixel_format,
                score_threshold,
                pixel_ratio_threshold,
                prerotationDegree_,
                minimal_image_size_for_verify,
                need_brightness_correction);
        this.swigCMemOwn = true;
        this.swigCPtr = cPtr;
    }
}
