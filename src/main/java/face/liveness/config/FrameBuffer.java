/*
 * Holds captured frames in a bounded deque and drops more incoming frames as the deque fills. Each
 * offer counts the call and picks an acceptance interval from how full the deque is. It accepts
 * only when the count matches that interval and the current time has reached deadlineMs. clear
 * empties the deque under lock.
 */
package face.liveness.config;

import app.fileutil.DiagnosticLog;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 数据帧队列（线程安全）
 *
 *   按照设置的容量分配队列空间，
 *   当空间满时抛弃新数据
 */
public class FrameBuffer {
    /** 队列的最大容量 */
    public int capacity;
    /** 调用 offer 的次数 */
    public Long recentlyUsedCount;
    /** 时间戳 */
    public long deadlineMs;
    /** 阻塞队列 */
    public LinkedBlockingDeque<ModelHolder> queue;
    /** 清空队列时使用的锁 */
    public Object lock;

    public FrameBuffer(int capacity) {
        // Starts at construction time, so the time check in offer passes from the first call.
        deadlineMs = System.currentTimeMillis();
        recentlyUsedCount = 0L;
        lock = new Object();
        queue = new LinkedBlockingDeque<>(capacity);
        this.capacity = capacity;
    }

    /** 放入新数据帧 */
    public boolean offer(ModelHolder data) {
        if (queue == null) return false;
        try {
            boolean loadTimeGoodEnough = false;
            recentlyUsedCount++;
            long thisRoundCount = recentlyUsedCount;

            double queueLoadFactor = (float) (queue.size()) / (float) (capacity);
            // 队列越满，接收新帧的间隔越大
            long interval;
            // Example with capacity 10: size 6 gives 0.6 and interval 2, so only even counts are
            // kept; size 8 gives 0.8 and interval 3.
            if (queueLoadFactor >= 0.5d && queueLoadFactor < 0.8d) interval = 2;
            else if (queueLoadFactor >= 0.8d) interval = 3;
            else if (queueLoadFactor >= 0.9d) interval = 4;
            else interval = 100000;
            // Below half full every frame passes, whatever the count.
            if (queueLoadFactor < 0.5d || thisRoundCount % interval == 0) loadTimeGoodEnough = true;

            long currentTimeMs = System.currentTimeMillis();
            boolean deadlineTimeEnough = false;
            if (currentTimeMs >= deadlineMs) {
                deadlineTimeEnough = true;
            }

            if (loadTimeGoodEnough && deadlineTimeEnough) {
                // queue.offer does not block; it returns false when the deque is already at
                // capacity.
                return queue.offer(data);
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            DiagnosticLog.logException("FrameBuffer", "buffer put:", e);
            return false;
        }
    }

    /** 清空队列 */
    public void clear() {
        if (queue == null) return;
        synchronized (lock) {
            try {
                queue.clear();
            } catch (NullPointerException e) {
            }
        }
    }
}
