/*
 * Writes one camera frame to storage on a background thread at minimum priority. It can write it
 * in up to three forms, each turned on separately by a LivenessConfig flag: a native SaveFrame
 * call, the raw bytes through saveRaw tagged "raw", and a JPEG built from the bytes and saved
 * through saveRaw tagged "jpg". The native call and the JPEG dimensions both read the shared
 * static ModelHolder.imageConfig, so it must be set before the thread starts. Any exception during
 * saving is logged and ends the thread.
 */
package app.liveness.worker;

import android.graphics.Rect;
import android.graphics.YuvImage;

import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.liveness_session_manager_android_wrapperJNI;

import app.fileutil.DiagnosticLog;

import face.liveness.config.LivenessConfig;
import face.liveness.config.ModelHolder;
import face.liveness.nativebridge.ImageVerifyConf;
import face.liveness.nativebridge.LivenessSessionManager;

import java.io.ByteArrayOutputStream;

public class FrameSaver extends Thread {
   public ModelHolder frame;
   public LivenessSessionManager session;
   /**
    * Path handed unchanged to every save call, so all outputs of this frame go to the same place.
    */
   public String savePath;
   /**
    * Passed to every save call as a decimal string, so all forms of one frame carry the same
    * identifier.
    */
   public int frameId;
   public LivenessConfig config;

   public FrameSaver(LivenessSessionManager session, LivenessConfig config, ModelHolder frame, String savePath, int id) {
      this.session = session;
      this.frame = frame;
      this.savePath = savePath;
      this.frameId = id;
      this.config = config;
   }

   @Override
   public void run() {
      DiagnosticLog.info("SaveFrameWorker", "In save buffer thread");
      // Without a session there is no native pointer to save through, so nothing is written and
      // the thread ends at once.
      if (this.session == null) {
         DiagnosticLog.warn("SaveFrameWorker", "verifier is null, not save image");
         return;
      }
      // The priority is lowered only after the null check, so a thread that exits early never
      // changes its priority.
      setPriority(Thread.MIN_PRIORITY);
      try {
         DiagnosticLog.log("SaveFrameWorker", "[SAVE FRAME]================> Call Native SaveFrame with frameId#" + frame.size + " to path: " +
                 savePath + ", imageConfigForVerify: " + ModelHolder.imageConfig);
         if (config.saveFrameEnabled) {
            ImageVerifyConf imageConfig = ModelHolder.imageConfig; // -> imageConfigForVerify
            // The native call takes both the raw pointer and the Java wrapper of the session and
            // of the image config.
            liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_SaveFrame(
                    session.nativePtr,
                    session,
                    frame.data,
                    ImageVerifyConf.getCPtr(imageConfig),
                    imageConfig,
                    frame.size,
                    frame.timestamp,
                    savePath,
                    String.valueOf(frameId)
            );
         }
         if (config.saveRawEnabled) {
            session.saveRaw(
                    frame.data,
                    frame.size,
                    frame.timestamp,
                    savePath,
                    String.valueOf(frameId),
                    "raw");
         }

         if (config.saveJpegEnabled) {
            ImageVerifyConf widthConfig = ModelHolder.imageConfig;
            // YuvImage reads frame.data using these configured dimensions rather than any size
            // carried by the frame, so the bytes must match the configured width and height.
            int width = liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_imgWidth_get(widthConfig.nativePtr, widthConfig);
            ImageVerifyConf heightConfig = ModelHolder.imageConfig;
            int height = liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_imgHeight_get(heightConfig.nativePtr, heightConfig);
            YuvImage yuv = new YuvImage(frame.data, 17, width, height, null);
            ByteArrayOutputStream jpsg = new ByteArrayOutputStream();
            // Compresses the whole image, from (0,0) to its full width and height, at quality 100
            // into an in-memory stream.
            if (!yuv.compressToJpeg(new Rect(0, 0, yuv.getWidth(), yuv.getHeight()), 100, jpsg)) {
               DiagnosticLog.warn("SaveFrameWorker", "Failed to save jpg");
            }
            byte[] data = jpsg.toByteArray();

            session.saveRaw(
                    data,
                    frame.size,
                    frame.timestamp,
                    savePath,
                    String.valueOf(frameId),
                    "jpg");
         }

      } catch (Exception e) {
         // One catch covers all three save steps, so an exception in an earlier step skips the
         // steps after it.
         DiagnosticLog.log("SaveFrameWorker", "failed to save frame, frame id: " + frame.size, e);
      }
      DiagnosticLog.log("SaveFrameWorker", "exit save buffer thread");
   }
}
