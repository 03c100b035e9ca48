package liveness.detection;

import face.liveness.config.QuadPoints;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface ResultCallback {
  /**
   * 获取人脸框回调
   *
   * @param keyPoints 人脸关键点
   */
  void onResult(QuadPoints keyPoints);
}
