/*
 * Runs face liveness detection in two stages on camera preview frames: a prestart check first,
 * then the main liveness engine. The constructor builds both engines on a background thread and
 * posts the outcome to the caller's handler. After onInitSuccess, advanceState moves from idle (0)
 * to prestart (1); tryAdvance moves to liveness (2) only after the prestart engine has reported
 * onSuccess. State 3 stops frame processing. Both engines report to this object, which forwards
 * the events to the InitCallback. release tears down both engines and drops all references.
 */
package sdk.face.core.controller.impl;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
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
import app.prestart.PrestartListener;
import app.prestart.PrestartValidator;
import app.prestart.frame.FrameInfo;
import app.fileutil.DiagnosticLog;

import java.util.ArrayList;

// 有预检测的检测器
public class WithPrestartController implements PreviewCallback, LivenessDetector, ResultCallback, LivenessResultListener, PrestartListener {
    /**
     * Only used to post the init outcome to the caller and passed to both engines for their own
     * posting.
     */
    public Handler handler;
    public Activity activity;
    /**
     * The four corners stay at -1 until setCorners is called, and whatever is stored is pushed to
     * the active engine on every processed frame.
     */
    public float leftCorner = -1f;
    public float topCorner = -1f;
    public float rightCorner = -1f;
    public float bottomCorner = -1f;
    /**
     * Counts frames that arrive while an image config exists, in any state, so the first 9 are
     * skipped even if detection starts later.
     */
    public int frameCount = 0;
    /**
     * 0 idle or initialising, 1 prestart, 2 liveness detection, 3 stopped; only advanceState and
     * the init thread write it.
     */
    public int state = 0;
    /**
     * -1 marks that the rotation has not been computed yet; the first usable frame computes it
     * once.
     */
    public int cameraOrientation = -1;
    public InitCallback callback;
    public PrestartValidator prestartValidator;
    public LivenessEngine liveDetector;
    /**
     * Set by the prestart engine's onSuccess and checked by tryAdvance; nothing in this class
     * clears it.
     */
    public boolean prestartSucceeded = false;

    public static String getTag() {
        return "a";
    }

    /**
     * Throws on a null callback, activity or handler before starting the thread; any exception
     * during engine setup is turned into onInitFail instead.
     */
    public WithPrestartController(final InitCallback callback, final ImageProcessParameter parameter, final LivenessConfig config, Activity activity, Handler handler) {
        CameraSelectors.checkNotNull(callback);
        CameraSelectors.checkNotNull(activity);
        CameraSelectors.checkNotNull(handler);
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    prestartValidator = new PrestartValidator();
                    // The prestart engine gets its own config rooted at the app's external files
                    // directory, with preset 4 and an effectively unlimited timeout, while the
                    // liveness engine uses the caller's config.
                    LivenessConfig prestartConfig = new LivenessConfig(WithPrestartController.this.activity.getExternalFilesDir(null).getAbsolutePath());
                    prestartConfig.applyPreset(4);
                    prestartConfig.timeoutMs = Integer.MAX_VALUE;
                    prestartValidator.init(WithPrestartController.this.activity, WithPrestartController.this.handler, WithPrestartController.this, parameter, prestartConfig);
                    liveDetector = new LivenessEngine();
                    liveDetector.init(WithPrestartController.this.activity, WithPrestartController.this.handler, WithPrestartController.this, parameter, config);
                    // Written after both engines are built, so advanceState must be called only
                    // after onInitSuccess or this line resets it to idle.
                    state = 0;
                } catch (final Exception exception) {
                    DiagnosticLog.error(getTag(), "Could not initialize LivenessDetector...", exception);
                    // On failure, onInitFail is posted and the return keeps onInitSuccess from
                    // also being posted.
                    WithPrestartController.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WithPrestartController.this.callback.onInitFail(exception);
                            } catch (Exception e) {
                                DiagnosticLog.error(getTag(), "onInitializeFail function error, please check your event handling code", e);
                            }
                        }
                    });
                    return;
                }
                WithPrestartController.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WithPrestartController.this.callback.onInitSuccess();
                        } catch (Exception e) {
                            DiagnosticLog.error(getTag(), "onInitializeFail function error, please check your event handling code", e);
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
        boolean isSuccess = false;
        // Frames before the native image config exists are ignored without counting them.
        if (ModelHolder.imageConfig == null) {
            return;
        }

        if (cameraOrientation == -1) {
            int rotation;
            final Camera.CameraInfo info = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            // Stops at the first front-facing camera; if none exists, info is left holding the
            // last camera's data.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == 1) {
                    break;
                }
            }
            int displayRotation = 0;
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case 0:
                    displayRotation = 0;
                    break;
                case 1:
                    displayRotation = 90;
                    break;
                case 2:
                    displayRotation = 180;
                    break;
                case 3:
                    displayRotation = 270;
                    break;
            }
            // Front camera, e.g. orientation 270 with display rotation 0 gives (360 - 270) % 360 =
            // 90; back camera, e.g. orientation 90 at display rotation 90 gives (90 - 90 + 360) %
            // 360 = 0.
            if (info.facing == 1 || numberOfCameras == 1) {
                rotation = (360 - ((info.orientation + displayRotation) % 360)) % 360;
            } else {
                rotation = ((info.orientation - displayRotation) + 360) % 360;
            }
            try {
                cameraOrientation = rotation;
                if (ModelHolder.imageConfig != null) {
                    ImageVerifyConf imageConfig = ModelHolder.imageConfig;
                    // Writes the computed rotation into the native image config so the engines
                    // rotate frames before analysing them.
                    liveness_session_manager_android_wrapperJNI.ImageForVerifyConf_preRotationDegree_set(imageConfig.nativePtr, imageConfig, cameraOrientation);
                    Build.VERSION.RELEASE.equals("8.1.0");
                }
            } catch (Exception e) {
            }
            DiagnosticLog.info("g.k.b.b.b.a", "Camera Rotation: " + cameraOrientation + " & info.facing: " + info.facing);
        }
        this.frameCount++;
        // With frameCount starting at 0, frames 1 to 9 are dropped and the 10th frame is the first
        // one processed.
        if (this.frameCount < 10) {
            DiagnosticLog.info("g.k.b.b.b.a", "onPreviewFrame, drop frame id: " + this.frameCount);
            return;
        }
        DiagnosticLog.info("g.k.b.b.b.a", "[BEGIN] onPreviewFrame, frame id: " + this.frameCount);
        // The sender must be a CameraHelper.CameraWrapper, since the preview size is read from its
        // parameters to tell the engines the frame dimensions.
        Camera.Size fetchPreviewSize = ((CameraHelper.CameraWrapper) sender).getParameters().getPreviewSize();
        // States 0 and 3 only count and log the frame; an unknown state does the same.
        switch (state) {
            case 0:
            case 3:
                break;
            case 1:
                try {
                    DiagnosticLog.info("g.k.b.b.b.a", "mPrestartValidator.doDetection...");
                    LivenessEngine prestartDetector = prestartValidator.engine;
                    if (prestartDetector != null) {
                        prestartDetector.setCorners(leftCorner, topCorner, rightCorner, bottomCorner);
                    } else {
                        DiagnosticLog.debug("g.k.b.c.c.b", "mDetector \u8fd8\u672a\u521d\u59cb\u5316");
                    }
                    // Only the prestart stage sets isSuccess, so the closing log reports false in
                    // every other state.
                    isSuccess = prestartValidator.feed(frame, fetchPreviewSize.width, fetchPreviewSize.height);
                } catch (Exception e2) {
                    DiagnosticLog.error("g.k.b.b.b.a", "[Pre-detection module] Cannot process the current frame...", e2);
                }
                break;
            case 2:
                try {
                    DiagnosticLog.info("g.k.b.b.b.a", "mLivenessDetector.doDetection...");
                    liveDetector.setCorners(leftCorner, topCorner, rightCorner, bottomCorner);
                    liveDetector.doDetection(frame, fetchPreviewSize.width, fetchPreviewSize.height);
                    // Only frames that the liveness engine has been given are queued to the muxer,
                    // so the recording starts at state 2.
                    MuxerThread.queueVideoFrame(frame);
                } catch (Exception e22) {
                    DiagnosticLog.error("g.k.b.b.b.a", "[Live detection] Unable to process the current frame...", e22);
                }
                break;
            default:
                break;
        }
        DiagnosticLog.info("g.k.b.b.b.a", "[END] onPreviewFrame, Whether the current frame processing is successful: " + isSuccess);
    }

    @Override
    public boolean setCorners(float leftCorner, float topCorner, float rightCorner, float bottomCorner) {
        this.leftCorner = leftCorner;
        this.topCorner = topCorner;
        this.rightCorner = rightCorner;
        this.bottomCorner = bottomCorner;
        return true;
    }

    /**
     * Moves one step per call: 0 to 1, 1 to 2, 2 to 3; in state 3 it does nothing.
     */
    @Override
    public void advanceState() {
        switch (state) {
            case 0:
                state = 1;
                return;
            case 1:
                state = 2;
                // state is already 2 before destroy runs, so a throwing destroy still leaves the
                // controller in liveness mode, but with the validator reference kept for release
                // to destroy again.
                try {
                    prestartValidator.destroy();
                    prestartValidator = null;
                    return;
                } catch (Exception e) {
                    DiagnosticLog.error(getTag(), "Unable to destroy pre-detected object...", e);
                    return;
                }
            case 2:
                state = 3;
                return;
            default:
                return;
        }
    }

    @Override
    public void tryAdvance() {
        // Has an effect only while the prestart stage runs and its engine has reported success, so
        // calling it on every frame is harmless in other states.
        if (state == 1 && prestartSucceeded) {
            advanceState();
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public Base64Blob getDetectResult() {
        // Packs the frames held by the liveness engine; it needs init to have finished and release
        // not yet called.
        return liveDetector.packFrames();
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
    public void onDetected(FrameInfo frameInfo, int code, QuadPoints quadPoints, ArrayList<Integer> indexList) {
        callback.onDetected(frameInfo, code, quadPoints, indexList);
    }

    /**
     * Forwarded only if the caller's callback also implements ResultCallback; otherwise the event
     * is dropped.
     */
    @Override
    public void onResult(QuadPoints quadPoints) {
        if (callback instanceof ResultCallback) {
            ((ResultCallback) callback).onResult(quadPoints);
        }
    }

    @Override
    public void onFinalResult(Base64Blob modelResult, QuadPoints quadPoints) {
        callback.onFinalResult(modelResult, quadPoints);
    }

    /**
     * Sets the flag before forwarding, so a tryAdvance made from the callback already sees the
     * prestart as passed.
     */
    @Override
    public void onSuccess(Base64Blob modelResult, QuadPoints quadPoints) {
        DiagnosticLog.info(getTag(), "[BEGIN] onPrestartSuccess");
        prestartSucceeded = true;
        callback.onSuccess(modelResult, quadPoints);
        DiagnosticLog.info(getTag(), "[END] onPrestartSuccess");
    }

    @Override
    public void onFail(int i) {
        DiagnosticLog.info(getTag(), "[BEGIN] onPrestartFail");
        DiagnosticLog.info(getTag(), "[END] onPrestartFail");
    }

    @Override
    public void onPackedResult(int code, Base64Blob modelResult) {
        callback.onPackedResult(code, modelResult);
    }

    /**
     * Each engine is shut down in its own try, so a failure in the prestart engine still lets the
     * liveness engine be uninitialised.
     */
    @Override
    public void release() {
        try {
            try {
                if (prestartValidator != null) {
                    prestartValidator.destroy();
                }
            } catch (Exception e) {
                DiagnosticLog.error("g.k.b.b.b.a", "Unable to destroy pre-detected object...", e);
            }
            try {
                if (liveDetector != null) {
                    liveDetector.uninit();
                }
            } catch (Exception e) {
                DiagnosticLog.error("g.k.b.b.b.a", "Unable to destroy live detection object...", e);
            }
            prestartValidator = null;
            liveDetector = null;
            liveDetector = null;
            prestartValidator = null;
            this.activity = null;
            this.handler = null;
            this.callback = null;
        } catch (Exception e2) {
            DiagnosticLog.error(getTag(), "Unable to destroy VerificationManager...", e2);
        }
    }
}
