/*
 * Gives callers a static entry point for video frames that returns at once without reading the
 * array.
 */
package app.media.mux;

/**
 * Video of the liveness preview. The app starts no recording, so there is no muxer to take the
 * frames and a queued frame is dropped.
 */
public class MuxerThread {

    public static void queueVideoFrame(byte[] frame) {
    }
}
