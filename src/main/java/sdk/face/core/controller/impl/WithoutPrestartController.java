/*
 * Runs face liveness detection directly on camera preview frames with a single engine and no
 * prestart stage. The constructor builds the engine on a background thread and posts onInitSuccess
 * or onInitFail to the caller's handler. advanceState moves from idle (0) to detecting (1) to
 * stopped (2), and only state 1 feeds frames to the engine. The rotation comes from the caller's
 * parameter and is written to the native image config on every frame. Engine events are forwarded
 * to the InitCallback until release drops the engine and references.
 */
package sdk.face.core.controller.impl;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;

import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.liveness_session_manager_android_wrapperJNI;

import common.util.check.CameraSelectors;
import sdk.face.camera.CameraHelper;
import sdk.face.camera.api.CameraDevice;
import sdk.face.camera.api.PreviewCallback;
import app.media.mux.MuxerThread;
import sdk.face.core.controller.callback.InitCallback;
import sdk.face.core.liveness.detector.LivenessEngine;
import liveness.detection.LivenessResultListener;
import liveness.detection.ResultCallback;
import face.liveness.config.Base64Blob;
import face.liveness.config.ImageProcessParameter;
import face.liveness.config.LivenessConfig;
import face.liveness.config.ModelHolder;
import face.liveness.config.QuadPoints;
import face.liveness.nativebridge.ImageVerifyConf;
import app.fileutil.DiagnosticLog;

import java.util.ArrayList;

// 无预检测的检测器
public class WithoutPrestartController implements PreviewCallback, LivenessDetector, ResultCallback, LivenessResultListener {
    public LivenessEngine detector;
    public Handler handler;
    public Activity activity;
    public float leftCorner = -1f;
    public float topCorner = -1f;
    public float rightCorner = -1f;
    public float bottomCorner = -1f;
    public int frameCount = 0;
    /**
     * 0 idle or initialising, 1 detecting, 2 stopped.
     */
    public int state = 0;
    /**
     * Fixed at construction from the caller's preRotationDegree rather than computed from the
     * camera and display.
     */
    public int cameraOrientation = -1;
    public InitCallback callback;

    public static String getTag() {
        return "e";
    }

    public WithoutPrestartController(final InitCallback callback, final ImageProcessParameter parameter, final LivenessConfig config, Activity activity, Handler handler) {
        CameraSelectors.checkNotNull(callback);
        CameraSelectors.checkNotNull(activity);
        CameraSelectors.checkNotNull(handler);
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        // The parameter must be non-null, since it is read here on the caller's thread.
        this.cameraOrientation = parameter.preRotationDegree;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // tryAdvance does nothing in this class, so this call has no effect.
                    tryAdvance();
                    detector = new LivenessEngine();
                    DiagnosticLog.debug("g.k.b.b.b.e", "imageProcessParameter preRotation is " + parameter.preRotationDegree);
                    detector.init(WithoutPrestartController.this.activity, WithoutPrestartController.this.handler, WithoutPrestartController.this, parameter, config);
                    // Written after the engine is built, so advanceState must be called only after
                    // onInitSuccess or this line resets it to idle.
                    state = 0;
                } catch (final Exception exception) {
                    DiagnosticLog.error(getTag(), "Could not initialize LivenessDetector...", exception);
                    WithoutPrestartController.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WithoutPrestartController.this.callback.onInitFail(exception);
                            } catch (Exception e) {
                                DiagnosticLog.error(getTag(), "onInitializeFail function error, please check your event handling code", e);
                            }
                        }
                    });
                    return;
                }
                WithoutPrestartController.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WithoutPrestartController.this.callback.onInitSuccess();
                        } catch (Exception e) {
                            DiagnosticLog.error(getTag(), "onInitializeSucc function error, please check your event handler code", e);
                        }
                    }
                });
            }
        });
        thread.setName("InitControllerThread");
        thread.start();
    }

    @Override
    public void onPreviewFrame(byte[] frame, CameraDevice sender, int frameCount) {
        // Frames before the native image config exists are ignored without counting or recording
        // them.
        if (ModelHolder.imageConfig == null) {
            DiagnosticLog.debug("g.k.b.b.b.e", "FrameData.sImageConfigForVerify == null");
            return;
        }
        DiagnosticLog.debug("g.k.b.b.b.e", "mCameraOrientation is " + cameraOrientation);
        DiagnosticLog.debug("g.k.b.b.b.e", "FrameData.sImageConfigForVerify" + ModelHolder.imageConfig.getPreRotationDegree());

        // The rotation is rewritten and the frame queued to the muxer on every frame, including
        // the 9 dropped below and those in states 0 and 2.
        try {
            if (ModelHolder.imageConfig != null) {
                ImageVerifyConf imageConfig = ModelHolder.imageConfig;
                liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_preRotationDegree_set(imageConfig.nativePtr, imageConfig, cameraOrientation);
            }
            MuxerThread.queueVideoFrame(frame);
        } catch (Exception e) {
        }
        this.frameCount++;
        // With frameCount starting at 0, frames 1 to 9 skip detection and the 10th is the first
        // one processed.
        if (this.frameCount < 10) {
            DiagnosticLog.info("g.k.b.b.b.e", "onPreviewFrame, drop frame id: " + this.frameCount);
            return;
        }
        DiagnosticLog.info("g.k.b.b.b.e", "[BEGIN] onPreviewFrame, frame id: " + this.frameCount);
        Camera.Size fetchPreviewSize = ((CameraHelper.CameraWrapper) sender).getParameters().getPreviewSize();
        // Only state 1 passes the frame and the stored corners to the engine; states 0 and 2 just
        // log.
        switch (state) {
            case 0:
                break;
            case 1:
                try {
                    DiagnosticLog.info("g.k.b.b.b.e", "mLivenessDetector.doDetection...");
                    detector.setCorners(leftCorner, topCorner, rightCorner, bottomCorner);
                    detector.doDetection(frame, fetchPreviewSize.width, fetchPreviewSize.height);
                } catch (Exception e2) {
                    DiagnosticLog.error("g.k.b.b.b.e", "[Live detection] Unable to process the current frame...", e2);
                }
                break;
            default:
                break;
        }
        // The closing log always reports false, since no step here records a success.
        DiagnosticLog.info("g.k.b.b.b.e", "[END] onPreviewFrame, Whether the current frame processing is successful: " + false);
    }

    @Override
    public boolean setCorners(float leftCorner, float topCorner, float rightCorner, float bottomCorner) {
        this.leftCorner = leftCorner;
        this.topCorner = topCorner;
        this.rightCorner = rightCorner;
        this.bottomCorner = bottomCorner;
        return true;
    }

    @Override
    public void advanceState() {
        // 0 goes to 1 and 1 goes to 2; in state 2 it does nothing.
        switch (state) {
            case 0:
                state = 1;
                return;
            case 1:
                state = 2;
                return;
            default:
                return;
        }
    }

    @Override
    public void tryAdvance() {
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public Base64Blob getDetectResult() {
        // Packs the frames held by the engine; it needs init to have finished and release not yet
        // called.
        return detector.packFrames();
    }

    @Override
    public void onDetectionResult(int code, int x, int y, int radius, QuadPoints quadPoints) {
        callback.onDetectionResult(code, x, y, radius, quadPoints);
    }

    @Override
    public void onDetectionResultWithIndices(int code, int detectTimes, int y, int z, QuadPoints quadPoints, ArrayList<Integer> indexList) {
        callback.onDetectionResultWithIndices(code, detectTimes, y, z, quadPoints, indexList);
    }

    @Override
    public void onResult(QuadPoints quadPoints) {
        // Forwarded only if the caller's callback also implements ResultCallback.
        if (callback instanceof ResultCallback) {
            ((ResultCallback) callback).onResult(quadPoints);
        }
    }

    @Override
    public void onFinalResult(Base64Blob modelResult, QuadPoints quadPoints) {
        callback.onFinalResult(modelResult, quadPoints);
    }

    @Override
    public void onPackedResult(int code, Base64Blob modelResult) {
        callback.onPackedResult(code, modelResult);
    }

    @Override
    public void release() {
        // The engine is uninitialised in its own try, so references are still cleared when it
        // throws.
        try {
            try {
                if (detector != null) {
                    detector.uninit();
                }
            } catch (Exception e) {
                DiagnosticLog.error("g.k.b.b.b.e", "Unable to destroy live detection object...", e);
            }
            detector = null;
            detector = null;
            this.activity = null;
            this.handler = null;
            this.callback = null;
        } catch (Exception e2) {
            DiagnosticLog.error(getTag(), "Unable to destroy VerificationManager...", e2);
        }
    }
}
