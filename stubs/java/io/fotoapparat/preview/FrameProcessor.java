/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.preview.FrameProcessor. The stand-in camera has no live preview, so it delivers no
 * frames. */
package io.fotoapparat.preview;

public interface FrameProcessor {

    void process(Frame frame);
}
