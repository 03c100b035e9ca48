/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.result.PendingResult, a result that is being worked out. As in Fotoapparat the
 * listener is called on the main thread, with null when the work failed. */
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.function.Function;

public class PendingResult<T> {

    private final Callable<T> work;

    public PendingResult(Callable<T> work) {
        this.work = work;
    }

    /** A pending result that applies the function to this one's value. */
    public <R> PendingResult<R> transform(final Function<T, R> transformer) {
        return new PendingResult<>(() -> transformer.apply(work.call()));
    }

    /** Waits for the value. */
    public T await() throws Exception {
        return work.call();
    }

    public void whenDone(final WhenDoneListener<T> callback) {
        T value;
        try {
            // Runs the work here on the calling thread, and again on every call. Fotoapparat
            // computes it once on a background executor.
            value = work.call();
        } catch (Exception e) {
            Log.e("Fotoapparat", "Couldn't deliver pending result.", e);
            value = null;
        }
        final T result = value;
        new Handler(Looper.getMainLooper()).post(() -> callback.whenDone(result));
    }
}
