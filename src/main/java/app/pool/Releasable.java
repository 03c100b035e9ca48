package app.pool;

/**
 * Allows classes to specify that they have been released and should no longer be used.
 */
public abstract class Releasable {
    /**
     * Tracks whether a {@link FactoryPools.Poolable} object has been released back to its pool.
     */
    public static class ReleaseGuard extends Releasable {

        /**
         * FactoryPool sets this to false on acquire and true on release. It is volatile so a write
         * on one thread is seen by release() on another.
         */
        public volatile boolean release;

        @Override
        public void release() {
            if (release) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    /**
     * The private constructor allows only nested classes such as ReleaseGuard to extend
     * Releasable.
     */
    private Releasable() {
        // Do not external implement.
    }

    /**
     * Throws an {@link IllegalStateException} if the object has been released already and the caller should no longer be
     * interacting with it.
     */
    public abstract void release();
}
