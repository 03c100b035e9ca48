/*
 * Carries one frame's pixel bytes, size and capture time; the static imageConfig is shared by
 * every instance.
 */
package face.liveness.config;

import face.liveness.nativebridge.ImageVerifyConf;

/**
 * 保存了一帧的像素数据
 */
public class ModelHolder {
    /** 像素源数据 */
    public byte[] data;
    /** 源数据大小 */
    public int size;
    /** 记录时间 */
    public long timestamp;
    public static ImageVerifyConf imageConfig;
}
