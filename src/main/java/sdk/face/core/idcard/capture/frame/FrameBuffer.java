/*
 * Bounded queue of captured frames that thins out incoming frames as it fills. Below half full
 * every frame is offered; from half to under 80% only every 2nd, and from 80% up only every 3rd,
 * counted by a running frame counter. Frames are also refused while the system clock reads earlier
 * than the buffer's start time.
 */
package sdk.face.core.idcard.capture.frame;

import app.fileutil.DiagnosticLog;

import java.util.concurrent.LinkedBlockingDeque;

public class FrameBuffer {
    public int capacity;
    public Long frameCount = 0L;
    public LinkedBlockingDeque<FrameData> queue;
    public long startTime = System.currentTimeMillis();

    public FrameBuffer(int capacity) {
        // LinkedBlockingDeque rejects a capacity below 1 with IllegalArgumentException.
        this.queue = new LinkedBlockingDeque(capacity);
        this.capacity = capacity;
    }

    public boolean offerFrame(FrameData obj) {
        if (this.queue == null) {
            return false;
        }
        boolean flag = false;
        try {
            this.frameCount = Long.valueOf(this.frameCount.longValue() + 1);
            long curFrameCount = this.frameCount.longValue();
            // Example: capacity 10 holding 6 frames gives 0.6, so i is 2 and frame 7 is refused
            // because 7 % 2 is 1.
            double d = (float) this.queue.size() / this.capacity;
            int i = 100000;
            if (d >= 0.5d) {
                if (d >= 0.5d && d < 0.8d) {
                    i = 2;
                } else if (d >= 0.8d) {
                    i = 3;
                } else if (d >= 0.9d) {
                    i = 4;
                }
                if (curFrameCount % ((long) i) != 0) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
                flag = true;
            }
            boolean flag2 = false;
            if (System.currentTimeMillis() < this.startTime) {
                flag2 = true;
            }
            if (flag) {
                if (!flag2) {
                    // offer returns false when the deque is already at capacity instead of
                    // blocking.
                    return this.queue.offer(obj);
                }
            }
            return false;
        } catch (NullPointerException e) {
            DiagnosticLog.error("FrameBuffer", "buffer put:", e);
            return false;
        }
    }
}
