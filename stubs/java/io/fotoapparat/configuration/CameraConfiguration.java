/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.configuration.CameraConfiguration: the selectors the camera's settings are chosen
 * with, and its builder. */
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.AntiBandingMode;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.FpsRange;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.selector.AspectRatioSelectorsKt;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.JpegQualitySelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;

import java.util.function.Function;

public class CameraConfiguration {

    public Function<Iterable<Flash>, Flash> flashMode = FlashSelectorsKt.off();
    @SuppressWarnings("unchecked")
    public Function<Iterable<FocusMode>, FocusMode> focusMode = SelectorsKt.firstAvailable(
            FocusModeSelectorsKt.continuousFocusPicture(), FocusModeSelectorsKt.autoFocus(), FocusModeSelectorsKt.fixed());
    public Function<Iterable<Integer>, Integer> jpegQuality = JpegQualitySelectorsKt.highestQuality();
    public FrameProcessor frameProcessor;
    public Function<Iterable<FpsRange>, FpsRange> previewFpsRange = PreviewFpsRangeSelectorsKt.highestFps();
    public Function<Iterable<AntiBandingMode>, AntiBandingMode> antiBandingMode = SelectorsKt.nothing();
    public Function<Iterable<Integer>, Integer> sensorSensitivity = SelectorsKt.nothing();
    public Function<Iterable<Resolution>, Resolution> previewResolution =
            AspectRatioSelectorsKt.standardRatio(ResolutionSelectorsKt.highestResolution());
    public Function<Iterable<Resolution>, Resolution> pictureResolution =
            AspectRatioSelectorsKt.standardRatio(ResolutionSelectorsKt.highestResolution());

    public static Builder builder() {
        return new Builder();
    }

    public static CameraConfiguration standard() {
        return new CameraConfiguration();
    }

    public static class Builder {

        private final CameraConfiguration cameraConfiguration = new CameraConfiguration();

        public Builder flash(Function<Iterable<Flash>, Flash> selector) {
            cameraConfiguration.flashMode = selector;
            return this;
        }

        public Builder focusMode(Function<Iterable<FocusMode>, FocusMode> selector) {
            cameraConfiguration.focusMode = selector;
            return this;
        }

        public Builder previewFpsRange(Function<Iterable<FpsRange>, FpsRange> selector) {
            cameraConfiguration.previewFpsRange = selector;
            return this;
        }

        public Builder sensorSensitivity(Function<Iterable<Integer>, Integer> selector) {
            cameraConfiguration.sensorSensitivity = selector;
            return this;
        }

        public Builder antiBandingMode(Function<Iterable<AntiBandingMode>, AntiBandingMode> selector) {
            cameraConfiguration.antiBandingMode = selector;
            return this;
        }

        public Builder jpegQuality(Function<Iterable<Integer>, Integer> selector) {
            cameraConfiguration.jpegQuality = selector;
            return this;
        }

        public Builder frameProcessor(FrameProcessor frameProcessor) {
            cameraConfiguration.frameProcessor = frameProcessor;
            return this;
        }

        public Builder previewResolution(Function<Iterable<Resolution>, Resolution> selector) {
            cameraConfiguration.previewResolution = selector;
            return this;
        }

        public Builder photoResolution(Function<Iterable<Resolution>, Resolution> selector) {
            cameraConfiguration.pictureResolution = selector;
            return this;
        }

        public CameraConfiguration build() {
            // Returns the same mutable instance every time, so builder calls made after build()
            // change configurations already handed out. In Fotoapparat, each builder call makes an
            // immutable copy.
            return cameraConfiguration;
        }
    }
}
