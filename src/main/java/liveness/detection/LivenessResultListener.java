package liveness.detection;

import face.liveness.config.Base64Blob;
import face.liveness.config.QuadPoints;

import java.util.ArrayList;

/**
 * 检测结果回调接口
 */
public interface LivenessResultListener {

  /**
   * 检测到一帧中人脸的坐标
   *
   * @param x 人脸框x值
   * @param y 人脸框y值
   * @param w 人脸框宽度
   * @param h 人脸框高度
   * @param keyPoints 人脸关键点
   */
  void onDetectionResult(int x, int y, int w, int h, QuadPoints keyPoints);

  /**
   * Carries the same box and key points as onDetectionResult plus an index list; implementers must
   * supply both methods.
   */
  void onDetectionResultWithIndices(int x, int y, int w, int h, QuadPoints keyPoints, ArrayList<Integer> indices);

  /**
   * @param code 返回码
   * @param encryptedPackage 加密后的文件包
   */
  void onPackedResult(int code, Base64Blob encryptedPackage);

  /**
   * Still abstract, so every implementer must define it despite the deprecation.
   */
  @Deprecated
  void onFinalResult(Base64Blob encryptedPackage, QuadPoints keyPoints);
}
