/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.selector.ResolutionSelectorsKt. A selector picks one value out of what the camera offers, or null; Fotoapparat types it as kotlin Function1, the stand-in as java.util.function.Function. */
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Resolution;

import java.util.function.Function;

public final class ResolutionSelectorsKt {

    private ResolutionSelectorsKt() {
    }

    /** The resolution with the largest area. */
    public static Function<Iterable<Resolution>, Resolution> highestResolution() {
        return SelectorsKt.highest((a, b) -> Integer.compare(a.getArea(), b.getArea()));
    }
}
