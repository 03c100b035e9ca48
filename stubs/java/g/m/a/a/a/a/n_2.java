// Stand-in for the obfuscated detector of the silent-liveness SDK used by the onboarding
// LivenessActivity (the SDK and its native models cannot be had). It runs the caller's tasks on its
// own thread (b, c), keeps the frame buffer (e), reports ready once initialised and, as a plain
// stand-in, reports a passed check after FRAMES_TO_PASS frames have been handed to it.
package g.m.a.a.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import g.m.a.a.a.a.s.b.c_2;

import java.nio.ByteBuffer;

public class n_2 {
    public static final int FRAMES_TO_PASS = 30;

    public Handler b;
    public HandlerThread c;
    public ByteBuffer e;
    public o_2 callback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public float lowThreshold;
    public float highThreshold;
    public boolean started;
    public int frames;

    /** Releases the detector; it can be initialised again. */
    public void a() {
        if (c != null) {
            c.quit();
        }
        c = null;
        b = null;
        e = null;
        started = false;
        frames = 0;
    }

    /** Initialises with the license and model files; reports ready through the callback. */
    public void a(Activity activity, String license, String detectModel, String alignModel,
                  String actionModel, String antiSpoofModel, o_2 callback) {
        this.callback = callback;
        c = new HandlerThread("liveness");
        c.start();
        b = new Handler(c.getLooper());
        mainHandler.post(callback::a);
    }

    /** Sets the detection thresholds. */
    public void a(float low, float high) {
        lowThreshold = low;
        highThreshold = high;
    }

    /** Queues a task on the detector thread under the message code what. */
    public void a(int what, Runnable task) {
        if (b == null) {
            return;
        }
        Message message = Message.obtain(b, task);
        message.what = what;
        b.sendMessage(message);
    }

    void onFrame() {
        if (!started) {
            return;
        }
        frames++;
        if (frames == FRAMES_TO_PASS) {
            started = false;
            mainHandler.post(() -> callback.a(c_2.values()[21]));
        }
    }
}
