/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.log.Logger. */
package io.fotoapparat.log;

public interface Logger {

    void log(String message);
}
