/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.result.transformer.ResolutionTransformersKt. */
package io.fotoapparat.result.transformer;

import io.fotoapparat.parameter.Resolution;

import java.util.function.Function;

public final class ResolutionTransformersKt {

    private ResolutionTransformersKt() {
    }

    /** Scales both sides by the factor. */
    public static Function<Resolution, Resolution> scaled(final float scaleFactor) {
        return input -> new Resolution((int) (input.width * scaleFactor), (int) (input.height * scaleFactor));
    }
}
