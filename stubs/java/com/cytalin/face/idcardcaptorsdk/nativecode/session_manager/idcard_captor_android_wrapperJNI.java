// Stand-in for the SWIG JNI class of the Cytalin ID-card captor SDK, whose native library cannot be
// had. Native objects are plain Java objects kept under long handles; the card types are the enum
// order of the native IDCardType.
package com.cytalin.face.idcardcaptorsdk.nativecode.session_manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class idcard_captor_android_wrapperJNI {

    static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    static final AtomicLong nextHandle = new AtomicLong(1);

    static long register(Object o) {
        long handle = nextHandle.getAndIncrement();
        objects.put(handle, o);
        return handle;
    }

    /** The captor session; holds nothing until frames are given to it. */
    static class Captor {
    }

    /** Image settings for card verification. */
    static class Conf {
        int width, height, stride, pixelFormat, preRotationDegree, minimalImageSize;
        float scoreThreshold, pixelRatioThreshold;
        boolean brightnessCorrection;
    }

    /**
     * The captor registered here is an empty object, so no call in this stub does any card capture
     * or checking, unlike the native SDK it stands for.
     */
    public static long new_IDCardCaptorAndroidWrapper() {
        return register(new Captor());
    }

    public static void delete_IDCardCaptorAndroidWrapper(long p) {
        objects.remove(p);
    }

    public static long new_ImageForVerifyConf(int width, int height, int stride, int pixelFormat, float scoreThreshold,
            float pixelRatioThreshold, int preRotationDegree, int minimalImageSize, boolean brightnessCorrection) {
        Conf c = new Conf();
        c.width = width;
        c.height = height;
        c.stride = stride;
        c.pixelFormat = pixelFormat;
        c.scoreThreshold = scoreThreshold;
        c.pixelRatioThreshold = pixelRatioThreshold;
        c.preRotationDegree = preRotationDegree;
        c.minimalImageSize = minimalImageSize;
        c.brightnessCorrection = brightnessCorrection;
        return register(c);
    }

    public static void delete_ImageForVerifyConf(long p) {
        objects.remove(p);
    }

    public static int IDCARD_FRONT_get() {
        return 0;
    }

    public static int IDCARD_BACK_get() {
        return 1;
    }

    public static int IDCARD_FRONT_KTP_get() {
        return 2;
    }

    public static int IDCARD_FRONT_GENERAL_get() {
        return 3;
    }
}
