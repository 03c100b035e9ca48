/*
 * Wraps a LivenessEngine in a session. init creates the engine with this object as its result
 * listener, feed passes frames to it until a final result arrives, and destroy releases it. Engine
 * callbacks go on to the PrestartListener given to init; any exception that listener throws is
 * logged and swallowed. state is 1000 before init and after destroy and 1001 in between, and init,
 * feed and destroy each check it under lock.
 */
package app.prestart;

import android.app.Activity;
import android.os.Handler;

import app.fileutil.DiagnosticLog;
import face.liveness.config.Base64Blob;
import face.liveness.config.ImageProcessParameter;
import face.liveness.config.LivenessConfig;
import face.liveness.config.QuadPoints;
import sdk.face.core.liveness.detector.LivenessEngine;
import liveness.detection.LivenessResultListener;

import java.util.ArrayList;

public class PrestartValidator implements LivenessResultListener {

    public PrestartListener listener;
    public LivenessEngine engine;

    public int state = 1000;
    /**
     * Only init, destroy and feed hold this lock; the engine callbacks run without it.
     */
    public Object lock = new Object();
    public boolean succeeded = false;

    @Override
    public void onFinalResult(Base64Blob base64Blob, QuadPoints quadPoints) {
        // Set before notifying so that feed stops passing frames once a final result arrives.
        // init clears it, so a new session passes frames again.
        this.succeeded = true;
        try {
            if (this.listener != null) {
                this.listener.onSuccess(base64Blob, quadPoints);
            }
        } catch (Exception e) {
            DiagnosticLog.error("b", "Fail to call onPrestartSuccess()", e);
        }
    }

    @Override
    public void onDetectionResult(int i, int i2, int i3, int i4, QuadPoints quadPoints) {
    }

    @Override
    public void onDetectionResultWithIndices(int i, int i1, int i2, int i3, QuadPoints quadPoints, ArrayList<Integer> arrayList) {
        try {
            if (this.listener != null) {
                // Only the fourth int and the index list are forwarded, and the frame argument is
                // null.
                this.listener.onDetected(null, i3, quadPoints, arrayList);
            }
        } catch (Exception e) {
            DiagnosticLog.error("b", "Fail to call onPrestartFrameDetected()", e);
        }
    }

    @Override
    public void onPackedResult(int failCode, Base64Blob base64Blob) {
        try {
            if (this.listener != null) {
                // Only the fail code is forwarded; the blob is dropped.
                this.listener.onFail(failCode);
            }
        } catch (Exception e) {
            DiagnosticLog.error("b", "Fail to call onPrestartFail()", e);
        }
    }

    public void init(Activity context, Handler handler, PrestartListener listener, ImageProcessParameter imageProcessParameter, LivenessConfig livenessConfig) throws Exception {
        synchronized (this.lock) {
            DiagnosticLog.debug("b", "[BEGIN] PrestartValidator::init");
            // A second init without destroy throws first, so null arguments are only reported for
            // an uninitialized validator.
            if (this.state == 1001) {
                throw new Exception("PrestartValidator initialized, no further initialization");
            } else if (context == null) {
                throw new IllegalArgumentException("Activity cannot be null");
            } else if (handler == null) {
                throw new IllegalArgumentException("Handler cannot be null");
            } else if (listener == null) {
                throw new IllegalArgumentException("PrestartEventListenerIf cannot be null");
            } else {
                this.listener = listener;
                this.succeeded = false;
                this.engine = new LivenessEngine();
                this.engine.init(context, handler, this, imageProcessParameter, livenessConfig);
                // state changes only after engine.init returns, so if engine setup throws, the
                // validator stays uninitialized and init can be called again.
                this.state = 1001;
                DiagnosticLog.debug("b", "[END] PrestartValidator::init");
            }
        }
    }

    public void destroy() throws Exception {
        synchronized (this.lock) {
            // destroy before init, or a second destroy, throws; succeeded is left as it is until
            // the next init resets it.
            if (this.state == 1000) {
                throw new Exception("PrestartValidator uninitialized or destructed, cannot be destructed");
            }
            if (this.engine != null) {
                this.engine.uninit();
                this.engine = null;
            }
            this.listener = null;
            this.state = 1000;
        }
    }

    public boolean feed(byte[] frameData, int width, int height) throws Exception {
        synchronized (this.lock) {
            if (this.state == 1000) {
                throw new Exception("PrestartValidator not initialized or destructed");
            } else if (this.succeeded) {
                // Once a final result has arrived, frames are dropped and false is returned; true
                // means the frame went to the engine.
                return false;
            } else {
                this.engine.doDetection(frameData, width, height);
                return true;
            }
        }
    }
}
