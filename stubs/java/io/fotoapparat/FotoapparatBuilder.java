/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.FotoapparatBuilder, what Fotoapparat.with(context) returns. */
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.characteristic.LensPosition;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.log.Logger;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.util.function.Function;

public class FotoapparatBuilder {

    private final Context context;
    private CameraView renderer;
    private FocusView focusView;
    @SuppressWarnings("unchecked")
    private Function<Iterable<LensPosition>, LensPosition> lensPosition = SelectorsKt.firstAvailable(
            LensPositionSelectorsKt.back(), LensPositionSelectorsKt.front(), LensPositionSelectorsKt.external());
    private ScaleType scaleType = ScaleType.CenterCrop;
    private Logger logger = LoggersKt.none();
    private Function<CameraException, ?> cameraErrorCallback = e -> null;
    private final CameraConfiguration configuration = CameraConfiguration.standard();

    FotoapparatBuilder(Context context) {
        this.context = context;
    }

    public FotoapparatBuilder into(CameraView renderer) {
        this.renderer = renderer;
        return this;
    }

    public FotoapparatBuilder focusView(FocusView focusView) {
        this.focusView = focusView;
        return this;
    }

    public FotoapparatBuilder lensPosition(Function<Iterable<LensPosition>, LensPosition> selector) {
        this.lensPosition = selector;
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public FotoapparatBuilder frameProcessor(FrameProcessor frameProcessor) {
        configuration.frameProcessor = frameProcessor;
        return this;
    }

    public FotoapparatBuilder logger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public FotoapparatBuilder cameraErrorCallback(final CameraErrorListener callback) {
        this.cameraErrorCallback = e -> {
            callback.onError(e);
            return null;
        };
        return this;
    }

    public Fotoapparat build() {
        if (renderer == null) {
            throw new IllegalStateException("CameraView is mandatory.");
        }
        return new Fotoapparat(context, renderer, focusView, lensPosition, scaleType, configuration, cameraErrorCallback, logger);
    }
}
