/*
 * Validates image settings for mirroring, crop width, vertical offset and pre-rotation, and stores
 * them only once every check passes.
 */
package face.liveness.config;

import app.fileutil.DiagnosticLog;

/**
 * 配置影像参数
 */
public class ImageProcessParameter {
    /** 镜像 */
    public boolean mirrored;
    /** 剪切的图片宽度占比 */
    public float cropWidthPercent;
    /** 设置图片的垂直偏移 */
    public float verticalOffsetPercent;
    /** 预旋转角度(0, 90, 180, 270) */
    public int preRotationDegree;

    public ImageProcessParameter(
            boolean mirrored, float cropWidthPercent, float verticalOffsetPercent, int preRotationDegree) throws IllegalArgumentException {
        // Accepted crop width is above 0 and up to 1 inclusive.
        if (cropWidthPercent <= 0.f || cropWidthPercent > 1.f) {
            throw new IllegalArgumentException("cropWidthPercent should be in the range (0,1)");
        }
        // Accepted offset is 0 inclusive up to 1 exclusive.
        if (verticalOffsetPercent < 0.f || verticalOffsetPercent >= 1.f) {
            throw new IllegalArgumentException("verticalOffsetPercent should be in the range (0,1)");
        }
        if (preRotationDegree != 0 && preRotationDegree != 90 && preRotationDegree != 180 && preRotationDegree != 270) {
            throw new IllegalArgumentException("preRotationDegree should be 0 90 180 270");
        }
        // Logs but still accepts when the offset exceeds the side margin the crop leaves: crop 0.8
        // leaves 0.2, halved 0.1, and offset 0.3 halved is 0.15, so it logs.
        if ((1.f - cropWidthPercent) / 2.f < verticalOffsetPercent / 2.f) {
            DiagnosticLog.log("ImageProcessParameter ", "verticalOffsetPercent is out of the " +
                    "range, the face frame is beyond the picture range");
        }
        this.mirrored = mirrored;
        this.cropWidthPercent = cropWidthPercent;
        this.verticalOffsetPercent = verticalOffsetPercent;
        this.preRotationDegree = preRotationDegree;
    }
}
