/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.selector.AspectRatioSelectorsKt. A selector picks one value out of what the camera offers, or null; Fotoapparat types it as kotlin Function1, the stand-in as java.util.function.Function. */
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class AspectRatioSelectorsKt {

    private AspectRatioSelectorsKt() {
    }

    /** Applies the selector to the resolutions of the standard 4:3 shape only. */
    public static Function<Iterable<Resolution>, Resolution> standardRatio(final Function<Iterable<Resolution>, Resolution> selector) {
        return new Function<Iterable<Resolution>, Resolution>() {
            @Override
            public Resolution apply(Iterable<Resolution> available) {
                List<Resolution> standard = new ArrayList<>();
                for (Resolution resolution : available) {
                    float ratio = (float) Math.max(resolution.width, resolution.height) / Math.min(resolution.width, resolution.height);
                    if (Math.abs(ratio - 4f / 3f) < 0.01f) {
                        standard.add(resolution);
                    }
                }
                return selector.apply(standard);
            }
        };
    }
}
