/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.selector.LensPositionSelectorsKt. A selector picks one value out of what the camera offers, or null; Fotoapparat types it as kotlin Function1, the stand-in as java.util.function.Function. */
package io.fotoapparat.selector;

import io.fotoapparat.characteristic.LensPosition;

import java.util.function.Function;

public final class LensPositionSelectorsKt {

    private LensPositionSelectorsKt() {
    }

    public static Function<Iterable<LensPosition>, LensPosition> front() {
        return SelectorsKt.single(LensPosition.Front);
    }

    public static Function<Iterable<LensPosition>, LensPosition> back() {
        return SelectorsKt.single(LensPosition.Back);
    }

    public static Function<Iterable<LensPosition>, LensPosition> external() {
        return SelectorsKt.single(LensPosition.External);
    }
}
