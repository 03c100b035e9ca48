/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.selector.JpegQualitySelectorsKt (JPEG quality 0-100). A selector picks one value out of what the camera offers, or null; Fotoapparat types it as kotlin Function1, the stand-in as java.util.function.Function. */
package io.fotoapparat.selector;

import java.util.function.Function;

public final class JpegQualitySelectorsKt {

    private JpegQualitySelectorsKt() {
    }

    public static Function<Iterable<Integer>, Integer> highestQuality() {
        return SelectorsKt.highest(Integer::compare);
    }
}
