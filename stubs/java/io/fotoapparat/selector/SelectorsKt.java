/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * the generic selectors of io.fotoapparat.selector (Selectors.kt). A selector picks one value out of what the camera offers, or null; Fotoapparat types it as kotlin Function1, the stand-in as java.util.function.Function. */
package io.fotoapparat.selector;

import java.util.function.Function;

public final class SelectorsKt {

    private SelectorsKt() {
    }

    /** The first of the selectors that picks something. */
    @SafeVarargs
    public static <T> Function<Iterable<T>, T> firstAvailable(final Function<Iterable<T>, T>... functions) {
        return new Function<Iterable<T>, T>() {
            @Override
            public T apply(Iterable<T> available) {
                for (Function<Iterable<T>, T> function : functions) {
                    T selected = function.apply(available);
                    if (selected != null) {
                        return selected;
                    }
                }
                return null;
            }
        };
    }

    /** Picks nothing: the camera keeps its own setting. */
    public static <T> Function<Iterable<T>, T> nothing() {
        return new Function<Iterable<T>, T>() {
            @Override
            public T apply(Iterable<T> available) {
                return null;
            }
        };
    }

    /** Picks the given value when the camera offers it. */
    static <T> Function<Iterable<T>, T> single(final T value) {
        return new Function<Iterable<T>, T>() {
            @Override
            public T apply(Iterable<T> available) {
                for (T item : available) {
                    if (item.equals(value)) {
                        return item;
                    }
                }
                return null;
            }
        };
    }

    /** Picks the greatest value by the given order. */
    static <T> Function<Iterable<T>, T> highest(final java.util.Comparator<T> order) {
        return new Function<Iterable<T>, T>() {
            @Override
            public T apply(Iterable<T> available) {
                T best = null;
                for (T item : available) {
                    if (best == null || order.compare(item, best) > 0) {
                        best = item;
                    }
                }
                return best;
            }
        };
    }
}
