/*
 * Runs a detection loop on its own thread: it polls frames from a shared queue, feeds each to the
 * native session manager through AppendFrame, and turns the JSON result into listener calls posted
 * on a Handler. Every parsed frame produces a per-frame detection callback, and a non-terminal
 * frame may also produce an action-change callback, judged against lastAction. Session states 2, 3
 * and 4 end processing by clearing running. State 2 either builds a verification package from
 * native image lists or calls a ResultCallback, while states 3 and 4 report a packed failure. When
 * the loop exits it drops its references to the launcher objects.
 */
package app.liveness.worker;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.liveness_session_manager_android_wrapperJNI;

import app.util.AppUtils;

import liveness.detection.LivenessDetector;
import liveness.detection.LivenessResultListener;
import liveness.detection.ResultCallback;

import face.liveness.config.Base64Blob;
import face.liveness.config.FrameBuffer;
import face.liveness.config.LivenessConfig;
import face.liveness.config.ModelHolder;
import face.liveness.config.QuadPoints;

import face.liveness.nativebridge.CapturedFrame;
import face.liveness.nativebridge.ImageVector;
import face.liveness.nativebridge.ImageVerifyConf;
import face.liveness.nativebridge.LivenessSessionManager;

import app.fileutil.DiagnosticLog;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the job of accepting frames and processing them to get actions.
 */
public class LivenessWorker extends Thread {
    /**
     * Launcher object that supplies the handler, listener, queue, session and config; it is set to
     * null when run() ends.
     */
    public LivenessDetector params;
    /**
     * Action type of the latest parsed frame, rewritten on every result, terminal or not.
     */
    public int currentAction;


    /**
     * Every listener call is posted here, so listeners run on the handler's thread and not on this
     * worker's thread.
     */
    public Handler handler;

    /**
     * Cleared once a terminal session state is seen. After that, processFrame returns at once and
     * run() discards the frames it polls, though the loop itself keeps going until it is
     * interrupted.
     */
    public boolean running;
    public LivenessSessionManager nativeSession;
    public LivenessResultListener callback;
    public FrameBuffer frameQueue;

    /**
     * Action type seen on the previous non-terminal frame. 0 means none has been seen yet, and it
     * makes the first change report give a previous type and result of 0.
     */
    public int lastAction = 0;
    public LivenessConfig config;
    public String sessionId = "";

    public LivenessWorker(LivenessDetector launcherParams, String sessionId) {
        setName("LivenessDetectorWorker");
        this.params = launcherParams;
        this.handler = params.handler;
        this.callback = params.resultListener;
        this.frameQueue = params.frameQueue;
        this.nativeSession = params.sessionManager;
        this.running = true;
        this.sessionId = sessionId;
        this.config = launcherParams.storagePaths;
        // A null id becomes an empty string, so the later GetVerificationPackage call always
        // receives a string.
        if (this.sessionId == null) {
            this.sessionId = "";
        }
    }

    /**
     * Handles one frame from start to end on the worker thread: native append, JSON parse, then
     * callbacks. It returns without any callback when the worker has stopped, when there is no
     * session, when the native result is empty, or when parsing fails.
     */
    public final void processFrame(ModelHolder frame) {
        if(!running) return;
        final LivenessResultListener listener = callback;

        if(this.nativeSession == null) {
            return;
        }

        ImageVerifyConf imageConfig = ModelHolder.imageConfig;
        // A missing image config is passed as native pointer 0 together with a null wrapper, and
        // the native side still gets the call.
        final String frameResultJson = liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_AppendFrame(
                this.nativeSession.nativePtr,
                this.nativeSession,
                frame.data,
                imageConfig == null ? 0L : imageConfig.nativePtr,
                imageConfig,
                frame.size,
                frame.timestamp,
                70,
                false);
        final ArrayList<Integer> errorCodes = new ArrayList<Integer>();
        int sessionState;
        final ArrayList<Integer> actionTypes = new ArrayList<Integer>();
        final ArrayList<Integer> actionResults = new ArrayList<Integer>();
        // values to be displayed
        Pair<Double, Double> leftEye = new Pair<>(new Double(0.0), new Double(0.0));
        Pair<Double, Double> rightEye = new Pair<>(new Double(0.0), new Double(0.0));
        Pair<Double, Double> mouthP = null;
        Pair<Double, Double> chinP = null;
        int rtn;
        int remainTimeout; // In millisecond
        int indexOfCurrentAction;
        boolean isActionChanged;
        DiagnosticLog.log("LivenessDetectorWorker" , "LivenessFrameResult: " + frameResultJson);

        final int currentActionIndex;
        final int currentActionType;
        final int currentActionResult;

        // An empty or null native result carries nothing to report, so the frame ends here with no
        // callback.
        if(TextUtils.isEmpty(frameResultJson)) {
            return;
        }

        JSONObject json;

        try {
            DiagnosticLog.log("LivenessFrameResult" , "Read LivenessFrameResult from String: " + frameResultJson);
            json = new JSONObject(frameResultJson);
            // Every key read in this block is required; a missing key or wrong type throws
            // JSONException, and the whole frame is then skipped.
            rtn = (int) json.getInt("rtn");
            sessionState = (int) json.getInt("sessionState");
            isActionChanged = json.getBoolean("isActionChanged");
            indexOfCurrentAction = (int)json.getInt("currentActionIndex");
            remainTimeout = (int)json.getInt("remainTimeoutMilliSecond");

            // show the eye position
            JSONObject eyePosition = json.getJSONObject("eyePosition");
            JSONObject leftEyeJson = eyePosition.getJSONObject("leftEye");
            JSONObject rightEyeJson = eyePosition.getJSONObject("rightEye");
            leftEye = new Pair<>(leftEyeJson.getDouble("x"),leftEyeJson.getDouble("y"));
            rightEye = new Pair<>(rightEyeJson.getDouble("x"),rightEyeJson.getDouble("y"));

            JSONObject mouthPosition = json.getJSONObject("mouthPosition");
            mouthP = new Pair<>(mouthPosition.getDouble("x"), mouthPosition.getDouble("y"));
            JSONObject chinPosition = json.getJSONObject("chinPosition");
            chinP = new Pair<>(chinPosition.getDouble("x"),chinPosition.getDouble("y"));

            // get the in-action error code
            final JSONArray errorCodeList = json.getJSONArray("errorCodeOfInAction");
            for (int i = 0; i < errorCodeList.length(); i ++) {
                errorCodes.add((int) errorCodeList.getInt(i));
            }

            final JSONArray actionTypeList = json.getJSONArray("actionTypes");
            for (int i = 0; i < actionTypeList.length(); i ++) {
                actionTypes.add((int)actionTypeList.getInt(i));
            }

            final JSONArray actionResultsList = json.getJSONArray("actionResults");
            // Only the "state" field of each action-result object is kept, so actionResults lines
            // up index by index with actionTypes.
            for (int i = 0; i < actionResultsList.length(); i ++) {
                actionResults.add(
                        actionResultsList.getJSONObject(i).getInt("state"));
            }
        } catch (JSONException e) {
            DiagnosticLog.log("LivenessFrameResult", "JSONException at LivenessFrameResult::fromString, frameResult = "
                    + frameResultJson, e);
            // On parse error, skip the callbacks.
            return;
        }

        // A nonzero rtn is only logged; the rest of the parsed result is still used and still
        // reported.
        if(rtn != 0) {
            DiagnosticLog.warn("LivenessDetectorWorker","AppendFrame Unexpected Return Value: " + rtn);
        }
        currentActionIndex = indexOfCurrentAction;
        // The current index selects from actionTypes. An index outside the list throws here, and
        // run() catches and logs it, so the frame produces no callbacks.
        currentActionType = actionTypes.get(currentActionIndex);
        currentAction = currentActionType;
        // The result reported for the current action is the last entry of actionResults.
        currentActionResult = actionResults.get(actionResults.size() - 1);

        // The corners map left eye, right eye, mouth and chin to top-left, top-right, bottom-left
        // and bottom-right; the same object is passed to every callback for this frame.
        final QuadPoints quadPoints = new QuadPoints();
        quadPoints.topLeft = leftEye;
        quadPoints.topRight = rightEye;
        quadPoints.bottomLeft = mouthP;
        quadPoints.bottomRight = chinP;

        // Posted for every parsed frame before any terminal or action-change post. Because the
        // handler runs posts in order, listeners always see the per-frame data first.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        listener.onDetectionResultWithIndices(
                                currentActionType, currentActionResult, sessionState,
                                remainTimeout,
                                quadPoints,
                                errorCodes
                                );
                    } catch (Exception e) {
                        DiagnosticLog.log("LivenessDetectorWorker", "Unexpected Exception", e);
                    }
                }
            }
        });

        // Terminal states: running is cleared so that no later frame is appended to the native
        // session.
        if(sessionState == 3 || sessionState == 2 || sessionState == 4) { // Stop at Certain SessionState
            DiagnosticLog.info("LivenessDetectorWorker", "Session is Finished");
            this.running = false;

            final LivenessResultListener finalListener = listener;
            if (sessionState == 2) {
                // SUCCESS
                if(listener == null || !(finalListener instanceof ResultCallback)) {
                    final LivenessResultListener finalListener1 = finalListener;

                    final Base64Blob blob;

                    {   // Pack up the verification package
                        // For current action type 50 no package is built, and onFinalResult
                        // receives a null blob.
                        if(currentActionType != 50) {

                            // 1. Encrypt Package
                            DiagnosticLog.info("LivenessDetectorWorker", "Encrypt Package");

                            String verificationPackage = null;
                            // 2. Pack the JPEG lists, freeing each frame's pixels once encoded
                            try{
                                JSONObject jpegListJson = new JSONObject();
                                JSONObject jpegActionListJson = new JSONObject();

                                JSONArray jpegJSONArray = new JSONArray();
                                ImageVector frameList = nativeSession.getInActionImageList();
                                for (int idx = 0; idx < frameList.size(); ++ idx) {
                                    int frame_width = frameList.getFrame(idx).getWidth();
                                    int frame_height = frameList.getFrame(idx).getHeight();
                                    // Each frame's pixels are read and encoded as a JPEG at
                                    // quality 70 before freePixels releases them, so the encode
                                    // must stay ahead of the free call.
                                    byte[] jpeg = AppUtils.convertArgbToJpeg(frameList.getFrame(idx).getImage(),frame_width, frame_height, 70);
                                    CapturedFrame capturedFrame = frameList.getFrame(idx);
                                    liveness_session_manager_android_wrapperJNI.FacialActionCapturedFrame_freePixels(capturedFrame.nativePtr, capturedFrame);
                                    jpegJSONArray.put(Base64.encodeToString(jpeg, Base64.NO_WRAP));
                                }

                                jpegListJson.put("jpeg_list", jpegJSONArray);

                                JSONArray jpegClsArray = new JSONArray();
                                // A second list, from getFanpaiClsImages with the configured
                                // action generator, is encoded at quality 95 in the same order:
                                // read first, then free.
                                ImageVector jpegList = nativeSession.getFanpaiClsImages(config.actionGenerator);
                                for (int i = 0; i < jpegList.size(); ++ i) {
                                    int width = jpegList.getFrame(i).getWidth();
                                    int height = jpegList.getFrame(i).getHeight();
                                    byte[] jpeg = AppUtils.convertArgbToJpeg(jpegList.getFrame(i).getImage(),width, height, 95);
                                    boolean actionImageFlag = config.saveFanpaiImages;
                                    CapturedFrame capturedFrame = jpegList.getFrame(i);
                                    liveness_session_manager_android_wrapperJNI.FacialActionCapturedFrame_freePixels(capturedFrame.nativePtr, capturedFrame);
                                    jpegClsArray.put(Base64.encodeToString(jpeg, Base64.NO_WRAP));
                                }
                                jpegActionListJson.put("jpeg_list", jpegClsArray);

                                // 3. C++ generate verification package
                                verificationPackage = liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_GetVerificationPackage(
                                        nativeSession.nativePtr,
                                        nativeSession,
                                        sessionId,
                                        "",
                                        jpegListJson.toString(),
                                        jpegActionListJson.toString(),
                                        5);

                                // 4. Save it.
                                if (config.savePackageEnabled) {
                                    // When enabled, the package text is written as bytes in the
                                    // platform default charset, under the name "package.package",
                                    // with an empty path argument.
                                    liveness_session_manager_android_wrapperJNI.LivenessSessionManagerAndroidWrapper_SaveBytes(
                                            nativeSession.nativePtr,
                                            nativeSession,
                                            verificationPackage.getBytes(),
                                            "",
                                            "package.package");
                                }
                            } catch (JSONException e) {
                                DiagnosticLog.log("LivenessDetectorWorker", "Failed to pack JPEG List Json", e);
                            }

                            // A package left null, either by a JSON failure above or by a null
                            // native return, becomes a null blob instead of an exception.
                            blob = verificationPackage == null ? null : new Base64Blob(verificationPackage);
                        } else {
                            blob = null;
                        }
                    }

                    // The final result is posted after the per-frame callback of the same frame,
                    // so the handler delivers it second.
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DiagnosticLog.log("LivenessDetectorWorker", "[LivenessDetectorWorker] Will call onLivenessSuccess();");

                            if (finalListener1 != null) {
                                try{
                                    finalListener1.onFinalResult(
                                            blob,
                                            quadPoints);
                                } catch (Exception e) {
                                    DiagnosticLog.log("LivenessDetectorWorker","Unexpected Exception", e);
                                }
                            }
                        }
                    });

                } else {
                    // A ResultCallback listener receives only the corner points; for it no image
                    // lists are read and no package is built.
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DiagnosticLog.log("LivenessDetectorWorker", "[LivenessDetectorWorker] Will call onLivenessSuccess();");

                            try{
                                ((ResultCallback)finalListener).onResult(quadPoints);
                            } catch (Exception e) {
                                DiagnosticLog.log("LivenessDetectorWorker","Unexpected Exception", e);
                            }

                        }
                    });
                }

            } else { // All Other Session State Result -> FAIL
                // States 3 and 4 report the state code with a null package.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DiagnosticLog.log("LivenessDetectorWorker", "[LivenessDetectorWorker] Will call onActionFail();");

                        if (finalListener != null) {
                            try {
                                finalListener.onPackedResult(
                                        sessionState,
                                        null);
                            } catch (Exception e) {
                                DiagnosticLog.log("LivenessDetectorWorker", "Unexpected Exception", e);
                            }
                        }
                    }
                });
            }
        } else {
            // A change is reported when the action type differs from the previous frame's type or
            // when the native result flags one. For example, a repeated type moving to a new index
            // with isActionChanged true is still reported.
            if(currentActionType != lastAction || isActionChanged) {
                final int finalPrevType;
                final int finalPrevResult;

                final int prevIndex;

                // With lastAction 0, nothing has been reported yet, so the previous type and
                // result are both 0. Otherwise, for currentActionIndex 2, the previous entries are
                // read at index 1.
                if(this.lastAction != 0) {
                    prevIndex = currentActionIndex - 1;
                    if(prevIndex < 0) {
                        DiagnosticLog.error("LivenessDetectorWorker", "First Action should never be 'isActionChanged'.");
                    }
                } else {
                    prevIndex = 0;
                }

                if(this.lastAction == 0) {
                    finalPrevType = 0;
                } else {
                    finalPrevType = actionTypes.get(prevIndex);
                }

                if(this.lastAction == 0) {
                    finalPrevResult = 0;
                } else {
                    finalPrevResult = actionResults.get(prevIndex);
                }

                // Gives the same value as currentActionType, read again from the list for capture
                // in the posted runnable.
                final int currentType = actionTypes.get(currentActionIndex);

                final int actionIndex = currentActionIndex;

                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DiagnosticLog.log("LivenessDetectorWorker", "[LivenessDetectorWorker] Will call onActionChanged();");

                        if (listener != null) {
                            try{
                                listener.onDetectionResult(
                                        finalPrevType,
                                        finalPrevResult,
                                        currentType,
                                        actionIndex,
                                        quadPoints);
                            } catch (Exception e) {
                                DiagnosticLog.log("LivenessDetectorWorker","Unexpected Exception calling onActionChanged()", e);
                            }
                        }
                    }
                });
            }

            // Updated only on non-terminal frames, and only after the change check has used the
            // old value.
            this.lastAction = currentActionType;
        }
    }


    @Override
    public void run() {
        // The loop ends only when the thread is interrupted or the queue is null; clearing running
        // does not stop it.
        while (frameQueue != null && !isInterrupted()) {
            try {
                ModelHolder frame = null;
                try {
                    LinkedBlockingDeque<ModelHolder> theQueue = frameQueue.queue;
                    if (theQueue != null) {
                        try {
                            // The 200 ms timeout makes the loop recheck isInterrupted regularly
                            // even when no frames arrive.
                            ModelHolder tempFrame = theQueue.poll(200L,
                                    TimeUnit.MILLISECONDS);
                            if(tempFrame != null) {
                                frame = tempFrame;
                            }
                        } catch (NullPointerException e) {
                            DiagnosticLog.log("FrameBuffer", "buffer take: ", e);
                        }
                    }
                } catch (InterruptedException e) {
                    // Waiting thread in this buffer is interrupted, break this thread
                    break;
                }
                // Frames polled while imageConfig is unset, or after the session has finished, are
                // dropped and not put back in the queue.
                if (running && ModelHolder.imageConfig != null && frame != null) {
                    processFrame(frame);
                }
            } catch (Exception ae) {
                // An error while processing one frame is logged, and the loop moves on to the next
                // poll.
                DiagnosticLog.log("LivenessDetectorWorker", "Unexpected Exception at LivenessDetectorWorker::run", ae);
            }
        }

        // After the loop, this worker drops its hold on the launcher, listener, queue and native
        // session.
        this.params = null;
        this.callback = null;
        this.frameQueue = null;
        this.nativeSession = null;
    }
}
