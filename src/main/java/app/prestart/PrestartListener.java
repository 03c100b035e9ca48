/*
 * Receives a prestart session's outcome: a failure code, per-frame detection data with an index
 * list, or a final blob and points.
 */
package app.prestart;

import app.prestart.frame.FrameInfo;
import face.liveness.config.Base64Blob;
import face.liveness.config.QuadPoints;

import java.util.ArrayList;

public interface PrestartListener {
    void onFail(int failCode);

    void onDetected(FrameInfo frameInfo, int i, QuadPoints quadPoints, ArrayList<Integer> arrayList);

    void onSuccess(Base64Blob base64Blob, QuadPoints quadPoints);
}
