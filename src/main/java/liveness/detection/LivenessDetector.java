/*
 * Drives a face-liveness session: `init` unpacks the model zip, starts the native session manager,
 * a one-thread frame-saving pool and a `LivenessWorker`, and marks status 1001. `doDetection`
 * takes camera frames, fixes the frame size and the native target size on the first call, and
 * queues each frame in `frameQueue` for the worker. `packFrames` turns the native session's
 * captured frames into a verification package. `uninit` tears the same parts down and returns
 * status to 1000. `init`, `uninit` and `doDetection` run under `lock`, so frame intake never
 * overlaps setup or teardown.
 */
package liveness.detection;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.util.Base64;

import com.cytalin.face.livenessdetectorsdk.R;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.liveness_session_manager_android_wrapperJNI;

import app.util.AppUtils;

import app.fileutil.DiagnosticLog;
import app.fileutil.FileUtils;
import app.fileutil.ZipExtractor;
import face.liveness.config.Base64Blob;
import face.liveness.config.FrameBuffer;
import face.liveness.config.ImageProcessParameter;
import face.liveness.config.LivenessConfig;
import face.liveness.config.ModelHolder;
import app.liveness.worker.FrameSaver;
import app.liveness.worker.LivenessWorker;
import face.liveness.nativebridge.CapturedFrame;
import face.liveness.nativebridge.ImageVector;
import face.liveness.nativebridge.ImageVerifyConf;
import face.liveness.nativebridge.LivenessSessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivenessDetector {
  /**
   * Both stay 0 until the first `doDetection` call sets them, and every later frame must match
   * them.
   */
  public int width = 0;
  public int height = 0;
  public String workPath = "";

  /**
   * 1000 means uninitialized and 1001 means initialized; `init` refuses to run at 1001, and
   * `uninit` and `doDetection` refuse to run at 1000.
   */
  public int status = 1000;

  public LivenessConfig storagePaths;

  public LivenessWorker workerThread;
  public LivenessSessionManager sessionManager;

  public FrameBuffer frameQueue;
  /**
   * Counts every frame handed to the queue, including frames the queue turns down, so frame
   * numbers can skip.
   */
  public int frameCount = 0;
  /**
   * Held by `init`, `uninit` and the body of `doDetection`, so a frame is never queued while the
   * session is being built or released.
   */
  public final Object lock = new Object();
  public Activity activity;
  public Handler handler;
  public LivenessResultListener resultListener;
  public ExecutorService executorService;

  /**
   * Passes the face box straight to the native session manager; returns false and only logs when
   * `init` has not yet created it.
   */
  public boolean setFaceLocation(float x, float y, float w, float h) {
    if (this.sessionManager != null) {
      liveness_session_manager_android_wrapperJNI
          .LivenessSessionManagerAndroidWrapper_SetFaceLocation(this.sessionManager.nativePtr,
              this.sessionManager, x, y, w, h);
      return true;
    }
    DiagnosticLog.debug("b", "mSessionManagerSync 还未初始化");
    return false;
  }

  /**
   * Returns null when the worker's current action is 50, or when a JSONException leaves the package
   * text null.
   */
  public Base64Blob packFrames() {
    Base64Blob jpegBase64 = null;
    String encryptedPackage = null;

    ImageVector evectorImgList;
    ImageVector fpimgList;
    // At action 50 no package is built and null is returned at once, before any native frame is
    // touched.
    if (this.workerThread.currentAction == 50) {
      return null;
    }
    DiagnosticLog.info("LivenessDetectorWorker", "Encrypt Package");
    try {
      JSONObject packageJsonobj = new JSONObject();
      evectorImgList = this.workerThread.nativeSession.getInActionImageList();
      DiagnosticLog.verbose("LivenessDetectorWorker", "in action image list size " + evectorImgList.size());
      // 动作帧JPEG压缩后base64转码
      JSONArray jpegList = new JSONArray();
      // Takes at most the first 3 in-action frames; for example, 5 frames give 3 entries and 2
      // frames give 2.
      for (int i = 0; i < (evectorImgList.size() > 3 ? 3 : evectorImgList.size()); ++i) {
        int h = evectorImgList.getFrame(i).getWidth();
        int w = evectorImgList.getFrame(i).getHeight();
        // The JPEG is encoded at quality 70, while the fanpai frames below use 95.
        byte[] jpegImg = AppUtils.convertArgbToJpeg(evectorImgList.getFrame(i).getImage(),
            h, w, 70);
        CapturedFrame frame = evectorImgList.getFrame(i);
        // The native pixel buffer is freed only after the JPEG copy exists, so each frame's image
        // is read exactly once.
        liveness_session_manager_android_wrapperJNI.FacialActionCapturedFrame_freePixels(
            frame.nativePtr,
            frame);
        // NO_WRAP keeps each base64 string on one line inside the JSON array.
        String base64Img = Base64.encodeToString(jpegImg, Base64.NO_WRAP);
        jpegList.put(base64Img);
      }
      packageJsonobj.put("jpeg_list", jpegList);
      // 翻牌帧JPEG压缩后Base64编码
      JSONObject fanpaiJsonobj = new JSONObject();
      // Unlike the action frames, every fanpai frame the session returns is packed, with no cap.
      fpimgList = this.workerThread.nativeSession.getFanpaiClsImages(workerThread.config
          .actionGenerator);

      DiagnosticLog.info("LivenessDetectorWorker", "fanpai list size is " + fpimgList.size());

      JSONArray fanpaiJpeg = new JSONArray();
      for (int i = 0; i < fpimgList.size(); ++i) {
        int h = fpimgList.getFrame(i).getWidth();
        int w = fpimgList.getFrame(i).getHeight();
        byte[] jpegImg = AppUtils.convertArgbToJpeg(fpimgList.getFrame(i).getImage(),
            h, w, 95);
        if (jpegImg != null) {
          DiagnosticLog.debug("LivenessDetectorWorker", "fanpaiClsImage is not null");
        }
        boolean saveFanpaiImages = workerThread.config.saveFanpaiImages;
        CapturedFrame frame = fpimgList.getFrame(i);
        liveness_session_manager_android_wrapperJNI.FacialActionCapturedFrame_freePixels(
            frame.nativePtr,
            frame);
        String base64Img = Base64.encodeToString(jpegImg, Base64.NO_WRAP);
        fanpaiJpeg.put(base64Img);
      }
      // 图像列表压缩后使用base64进行转码
      fanpaiJsonobj.put("jpeg_list", fanpaiJpeg);
      DiagnosticLog.debug("LivenessDetectorWorker", "jpeg list size is " + fanpaiJpeg.length());

      // Both JSON objects are sent as strings with the same "jpeg_list" key and combined by the
      // native session into one package string.
      encryptedPackage =
          this.workerThread.nativeSession.getVerificationPackage(this.workerThread.sessionId, "",
              packageJsonobj.toString(), fanpaiJsonobj.toString(), 5);

      // When enabled, the package text is also written through the native session as
      // "package.package".
      if (workerThread.config.savePackageEnabled) {
        workerThread.nativeSession.saveBytes(encryptedPackage.getBytes(), "",
            "package.package");
      }
    } catch (JSONException e) {
      DiagnosticLog.error("LivenessDetectorWorker", "Failed to pack JPEG List Json", e);
    }
    // A JSONException skips the package call, so `encryptedPackage` stays null and null is
    // returned.
    jpegBase64 = encryptedPackage == null ? null : new Base64Blob(encryptedPackage);
    return jpegBase64;
  }

  public final void prepareModel() throws IOException {
    try {
      DiagnosticLog.info("g.k.b.c.a.b", "[START] prepare model...");
      // The bundled model zip is copied to the sdcard path first, overwriting any earlier copy,
      // because extraction works from a file path.
      String zipPath = this.storagePaths.sdcardPath + "/cytalin_face_model.zip";
      String modelDirPath = this.storagePaths.modelPath();
      FileUtils.copy(activity.getResources().
              openRawResource(R.raw.cytalin_face_model),
          new FileOutputStream(new File(zipPath), false));

      // Extracts into `modelPath()`, which `init` hands to the native session manager through
      // `storagePaths` and deletes afterwards.
      ZipExtractor.extractZip(zipPath, modelDirPath);
    } catch (IOException e) {
      DiagnosticLog.error("g.k.b.c.a.b", "无法加载资源文件，请检查sdcard是否有读写权限", e);
      // The error is logged and then rethrown, so `init` stops before any native session exists.
      throw e;
    }
  }

  /**
   * 初始化检测控制器
   *
   * @param activity 当前目标任务activity
   * @param handler UI 事件处理器
   * @param listener 检测状态监听器
   * @param processParameter 预处理参数
   */
  public void init(Activity activity, Handler handler, LivenessResultListener listener,
      ImageProcessParameter processParameter, LivenessConfig sPaths)
      throws Exception {
    synchronized (this.lock) {
      DiagnosticLog.info("b", "[BEGIN] LivenessDetector::init");
      // Checked before the arguments so a second `init` fails even when its arguments are valid.
      if (this.status == 1001) {
        throw new Exception("LivenessDetector initialized, no further initialization");
      }
      if (activity == null) {
        throw new IllegalArgumentException("Activity cannot be null");
      }
      if (handler == null) {
        throw new IllegalArgumentException("Handler cannot be null");
      }
      if (listener == null) {
        throw new IllegalArgumentException("LivenessResultListenerIf cannot be null");
      }
      // load native library (the stand-in JNI class serves it; no .so can be had)
      liveness_session_manager_android_wrapperJNI.loadLibrary("facial_action");
      // Stored before `prepareModel`, which needs `activity` to open the raw resource.
      this.activity = activity;
      this.handler = handler;
      this.resultListener = listener;
      this.frameQueue = new FrameBuffer(1);

      // Default: not mirrored, full crop width, no vertical offset, 90 degree pre-rotation.
      if (processParameter == null) {
        processParameter = new ImageProcessParameter(false, 1.0f, 0.0f, 90);
      }

      // The static config is built only once per process, with the width and height known at this
      // point (0 on a first run); `doDetection` fills in the real size later.
      if (ModelHolder.imageConfig == null) {
        ModelHolder.imageConfig =
            new ImageVerifyConf(this.width, this.height, 360, 640, processParameter
                .cropWidthPercent, processParameter.verticalOffsetPercent, processParameter
                .preRotationDegree, 100, processParameter.mirrored);
      }

      // setup storage path
      if (sPaths != null) {
        // Without given paths, storage falls back to the app's external files directory.
        this.storagePaths = sPaths;
      } else {
        this.storagePaths = new LivenessConfig(this.activity.getExternalFilesDir(null)
            .getAbsolutePath());
      }
      // unpack model to sdcard storage
      prepareModel();
      // initialize native session manager
      this.sessionManager = new LivenessSessionManager();
      int rtn = liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_Init(
          this.sessionManager.nativePtr, this.sessionManager, this.storagePaths.toString());
      // A nonzero native result throws while status is still 1000, so the detector stays
      // uninitialized.
      if (rtn != 0) {
        throw new Exception("Can't initialize session manager, rtn: " + rtn);
      }
      // The model is deleted once the session has loaded it; failures here are only logged,
      // because the session is already usable.
      try { // 会话初始化后删除解压出的模型文件和压缩包
        File file = new File(this.storagePaths.modelPath());
        FileUtils.deleteContents(file);
        file.delete();
        File modelZip =
            new File(this.storagePaths.modelZipPath());
        modelZip.delete();
      } catch (Exception e) {
        DiagnosticLog.error("g.k.b.c.a.b", "", e);
      }

      // create Thread pool
      this.executorService =
          Executors.newFixedThreadPool(1);

      // The worker gets this detector and `extraTag` as its work path, so it can read the queue
      // and listener set above.
      workPath = this.storagePaths.extraTag;
      workerThread = new LivenessWorker(this, workPath);
      workerThread.start();

      // Set last, so any exception earlier in `init` leaves the status at 1000.
      this.status = 1001; // initialized
      DiagnosticLog.info("b", "[END] LivenessDetector::init");
    }
  }

  /**
   * 关闭检测控制器
   *
   * <p>若检测控制器成功关闭，可能再次对其初始化
   */
  public boolean uninit() throws Exception {
    synchronized (this.lock) {
      // Pending `FrameSaver` tasks get up to 60 seconds to finish before the session they use is
      // released below.
      if (this.executorService != null) {
        this.executorService.shutdown();
        this.executorService.awaitTermination(60, TimeUnit.SECONDS);
        this.executorService = null;
      }
      if (this.status == 1000) {
        throw new Exception("LivenessDetector uninitialized or destructed, cannot be destructed");
      }
      if (this.workerThread != null) {
        // The worker is interrupted and then given up to 400 ms to end, after which teardown
        // continues whether or not it has stopped.
        this.workerThread.interrupt();
        try {
          this.workerThread.join(400);
          DiagnosticLog.info("b", "[UNINIT] WorkerThread Ended.");
        } catch (InterruptedException e) {
          DiagnosticLog.error("b", "InterruptedException at LivenessDetector::uninit", e);
        }
        this.workerThread = null;
      }

      if (this.sessionManager != null) {
        this.sessionManager.release();
        this.sessionManager = null;
      }

      if (this.frameQueue != null) {
        this.frameQueue.clear();
        this.frameQueue = null;
      }
      this.activity = null;
      this.resultListener = null;
      // Back at 1000, `init` may run again on this object.
      this.status = 1000;
      DiagnosticLog.info("b", "[END] LivenessDetector::uninit");
      return true;
    }
  }

  /**
   * 进行单帧检测
   *
   * @param buffer YUV数据
   * @param w 图像宽度
   * @param h 图像高度
   */
  public boolean doDetection(byte[] buffer, int w, int h) throws Exception {
    synchronized (this.lock) {
      if (this.status == 1000) {
        throw new Exception("LivenessDetector not initialized or destructed for detection");
      }
      DiagnosticLog.verbose("b", "[BEGIN] LivenessDetector::doDetection, with width=" + w + ", height=" + h);
      // Only the first frame sets the size and the native target size; for example, a 1280x720
      // first frame passes the 16:9 test because 9*1280 = 16*720 = 11520.
      if (this.width == 0 && this.height == 0) {
        this.width = w;
        this.height = h;
        liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_imgHeight_set(
            ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, h);
        liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_imgWidth_set(
            ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, w);
        if (9 * this.width == 16 * this.height) { // configure 16:9 frame

          // With 0 or 180 degrees the target stays landscape (640x360); with 90 or 270 it is
          // swapped to 360x640.
          if (ModelHolder.imageConfig.getPreRotationDegree() % 180 == 0) {
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetWidth_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, 640);
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetHeight_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, 360);
          } else {
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetWidth_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, 360);
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetHeight_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, 640);
          }
        } else if (3 * this.width == 4 * this.height) { //configure 4:3 frame
          // For example, 640x480 gives 3*640 = 4*480, so the target is 400x300, or 300x400 when
          // rotated by 90 or 270.
          if (ModelHolder.imageConfig.getPreRotationDegree() % 180 == 0) {
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetWidth_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, 400);
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetHeight_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, 300);
          } else {
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetWidth_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, 400 * 3 / 4);
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetHeight_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, 300 * 4 / 3);
          }
        } else {
          // 最大公约数，宽或高为0时取0
          int gcd;
          // Euclid's algorithm on the two sides; for 1000x800, 1000 % 800 = 200 and then 800 % 200
          // = 0, so gcd is 200, and a square frame uses its side directly.
          if (w != 0 && h != 0) {
            gcd = (w == h) ? w : -1;
            if (gcd == -1) {
              int min = Math.min(w, h);
              int max = Math.max(w, h);
              int mod = 1;
              while (mod != 0) {
                mod = max % min;
                max = min;
                min = mod;
              }
              gcd = max;
            }
          } else {
            gcd = 0;
          }
          // One aspect-ratio cell along the short side: 800 / 200 = 4 for 1000x800.
          int cellSize = Math.min(w, h) / gcd;
          int target = 0;
          int diff = Integer.MAX_VALUE;
          // Picks the multiple of the cell nearest 300 and stops at the first multiple reaching
          // 300. With a cell of 4, i = 75 gives exactly 300. With a cell of 7, 43*7 = 301 beats
          // 42*7 = 294.
          for (int i = 1; i < w; i++) {
            if (Math.abs(i * cellSize - 300) < diff) {
              target = i;
              diff = Math.abs(i * cellSize - 300);
            }
            if (i * cellSize >= 300) {
              break;
            }
          }
          // For 1000x800 this gives 4*75 = 300 for the short side and 5*75 = 375 for the long
          // side.
          int tWidth = Math.min(w, h) / gcd * target;
          int tHeight = Math.max(w, h) / gcd * target;
          Point target_size = new Point(tWidth, tHeight);
          // Unrotated, the long side becomes the target width (375x300 in the example); rotated by
          // 90 or 270, the short side does (300x375).
          if (ModelHolder.imageConfig.getPreRotationDegree() % 180 == 0) {
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetWidth_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, target_size.y);
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetHeight_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, target_size.x);
          } else {
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetWidth_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, target_size.x);
            liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_targetHeight_set(
                ModelHolder.imageConfig.nativePtr, ModelHolder.imageConfig, target_size.y);
          }
        }
      } else if (this.width != w || this.height != h) {
        // A size change after the first frame is rejected, because the native target size was set
        // from that first frame.
        throw new IllegalArgumentException("Image width and height should not change");
      }

      // Checked after the size setup, so an empty buffer on the first call still fixes the frame
      // size.
      if (buffer == null || buffer.length == 0) {
        throw new NullPointerException("yuv data cannot be empty");
      }
      ModelHolder holder;
      boolean offer;
      if (this.frameQueue != null) {
        holder = new ModelHolder();
        holder.data = buffer;
        holder.timestamp = System.currentTimeMillis();
        // The holder's `size` field carries the running frame number, which the save log below
        // reports.
        holder.size = this.frameCount;
        this.frameCount = this.frameCount + 1;
        offer = this.frameQueue.offer(holder);
        // A frame is saved only if one of the three save flags is set and the queue took the
        // frame; each save runs on the one-thread pool, tagged with the worker's current action.
        if ((this.storagePaths.saveFrameEnabled || this.storagePaths.saveRawEnabled || this.storagePaths.saveJpegEnabled)
            && offer) {
          DiagnosticLog.verbose("b", "[SAVE FRAME]-> Ready To Save Frame #" + holder.size);
          this.executorService.submit(new FrameSaver(this.sessionManager, this.storagePaths, holder,
              "frames_processed", workerThread.currentAction));
        }
      }

    }
    DiagnosticLog.verbose("b", "[END] LivenessDetector::doDetection");
    // Every path that gets here returns false, and frames are handled by the worker rather than in
    // this call.
    return false;
  }

}
