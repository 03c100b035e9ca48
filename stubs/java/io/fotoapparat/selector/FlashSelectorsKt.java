/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.selector.FlashSelectorsKt. A selector picks one value out of what the camera offers, or null; Fotoapparat types it as kotlin Function1, the stand-in as java.util.function.Function. */
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Flash;

import java.util.function.Function;

public final class FlashSelectorsKt {

    private FlashSelectorsKt() {
    }

    public static Function<Iterable<Flash>, Flash> off() {
        return SelectorsKt.single(Flash.Off);
    }

    public static Function<Iterable<Flash>, Flash> on() {
        return SelectorsKt.single(Flash.On);
    }

    public static Function<Iterable<Flash>, Flash> autoFlash() {
        return SelectorsKt.single(Flash.Auto);
    }

    public static Function<Iterable<Flash>, Flash> autoRedEye() {
        return SelectorsKt.single(Flash.AutoRedEye);
    }

    public static Function<Iterable<Flash>, Flash> torch() {
        return SelectorsKt.single(Flash.Torch);
    }
}
