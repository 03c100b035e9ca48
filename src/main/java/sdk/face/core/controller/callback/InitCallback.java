package sdk.face.core.controller.callback;

import liveness.detection.LivenessResultListener;
import app.prestart.PrestartListener;

// 初始化回调
public interface InitCallback extends LivenessResultListener, PrestartListener {

    /**
     * Posted to the controller's handler once init has succeeded.
     */
    void onInitSuccess();

    /**
     * Receives the exception that stopped init.
     */
    void onInitFail(Throwable err);
}
