/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.selector.PreviewFpsRangeSelectorsKt. A selector picks one value out of what the camera offers, or null; Fotoapparat types it as kotlin Function1, the stand-in as java.util.function.Function. */
package io.fotoapparat.selector;

import io.fotoapparat.parameter.FpsRange;

import java.util.function.Function;

public final class PreviewFpsRangeSelectorsKt {

    private PreviewFpsRangeSelectorsKt() {
    }

    /** The range with the highest upper bound; of equal ones, the one with the highest lower bound. */
    public static Function<Iterable<FpsRange>, FpsRange> highestFps() {
        return SelectorsKt.highest((a, b) -> a.max != b.max ? Integer.compare(a.max, b.max) : Integer.compare(a.min, b.min));
    }
}
