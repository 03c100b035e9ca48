/*
 * Enum-like set of ID card types, each pairing a name with an int read from the native library
 * when the class is first loaded.
 */
package sdk.face.core.idcard.jni.wrapper;

import com.cytalin.face.idcardcaptorsdk.nativecode.session_manager.idcard_captor_android_wrapperJNI;

public final class IdCardType {
    public static final IdCardType FRONT = new IdCardType("IDCARD_FRONT", idcard_captor_android_wrapperJNI.IDCARD_FRONT_get());
    public static final IdCardType BACK = new IdCardType("IDCARD_BACK", idcard_captor_android_wrapperJNI.IDCARD_BACK_get());
    public static final IdCardType FRONT_KTP = new IdCardType("IDCARD_FRONT_KTP", idcard_captor_android_wrapperJNI.IDCARD_FRONT_KTP_get());
    public static final IdCardType FRONT_GENERAL = new IdCardType("IDCARD_FRONT_GENERAL", idcard_captor_android_wrapperJNI.IDCARD_FRONT_GENERAL_get());

    static {
        IdCardType[] values = new IdCardType[]{FRONT, BACK, FRONT_KTP, FRONT_GENERAL};
    }

    public final int swigValue;
    public final String swigName;

    /**
     * The int comes from the native library, so code should compare swigValue against native
     * results rather than assume a fixed number.
     */
    public IdCardType(final String s, final int i) {
        this.swigName = s;
        this.swigValue = i;
    }

    @Override
    public String toString() {
        // Returns the name given at construction, for example IDCARD_FRONT for FRONT.
        return this.swigName;
    }
}
