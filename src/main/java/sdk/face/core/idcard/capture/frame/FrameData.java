/*
 * Holds one frame's bytes, length and timestamp, plus a static image config shared by every frame.
 */
package sdk.face.core.idcard.capture.frame;

import sdk.face.core.idcard.jni.wrapper.ImageForVerifyConf;

public class FrameData {
    public byte[] data;
    public int length;
    public long timestamp;
    public static ImageForVerifyConf imageConfig;
}
