/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.result.WhenDoneListener; the result is null when the work failed. */
package io.fotoapparat.result;

public interface WhenDoneListener<T> {

    void whenDone(T result);
}
