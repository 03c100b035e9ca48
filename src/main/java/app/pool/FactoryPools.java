package app.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.List;

/**
 * Provides factory methods for pools. If no objects are present in the pool, new objects will be
 * created via a provided {@link FactoryPools.Factory}.
 */
public final class FactoryPools {

    /**
     * Factory class that allows the Pool to lazily create new objects
     *
     * @param <T> The type of object the pool will hold
     */
    public interface Factory<T> {
        /**
         * Called only when the backing pool's acquire returns null, so each call should yield a
         * new instance.
         */
        T create();
    }

    /**
     * Interface for an object that needs to clear it's internal state between uses.
     */
    public interface Poolable {
        /**
         * Returns the {@link Releasable} guard for this object.
         *
         * @return The {@link Releasable} guard for this object.
         */
        Releasable getGuard();
    }

    /**
     * Interface for an object that needs to clear/reset it's internal state between uses.
     */
    public interface Resetter<T> {
        /**
         * Reset the recycled object instance with whatever internal state needs to be cleared for re-use.
         *
         * @param instance The instance to reset.
         */
        void reset(T instance);
    }

    /**
     * One shared, stateless resetter for pools whose objects need no clearing. The raw Object type
     * lets this single instance serve any element type.
     */
    public static final FactoryPools.Resetter<Object> NO_OP_RESETTER = new FactoryPools.Resetter<Object>() {
        @Override
        public void reset(Object instance) {
            // Do nothing
        }
    };

    /**
     * Creates a new list pool with a size of 20 using {@link java.util.ArrayList}; lists are cleared
     * before they go back to the pool.
     *
     * @param <T> The type of elements in the list.
     */
    public static <T> Pool<List<T>> createListPool() {
        // At most 20 lists are kept. ListClearer empties each list on release, so a reused list is
        // handed out with no elements.
        return create(
                new SynchronizedPool<List<T>>(20),
                new ArrayListFactory<T>(),
                new ListClearer<T>());
    }

    /**
     * Creates a new pool with the given max size that uses the given factory to create new instances when
     * the pool is empty.
     *
     * @param <T>     The type of object returned by the factory and included in the pool.
     * @param maxSize The maximum number of instances of T this pool can contain.
     * @param factory The factory to use to create new instances of T when the pool is empty.
     */
    public static <T extends FactoryPools.Poolable> Pool<T> createBounded(int maxSize,
                                                                          FactoryPools.Factory<T> factory) {
        // Uses SimplePool. createSized takes the same arguments but stores objects in a
        // SynchronizedPool.
        return create(new SimplePool<T>(maxSize), factory);
    }

    /**
     * Creates a new pool that uses the given pool to store objects and the given factory to create new
     * instances when the pool is empty.
     *
     * @param <T>     The type of object returned by the factory and included in the pool.
     * @param pool    The pool to use to store recyclable objects.
     * @param factory The factory to use to create new instances of T when the pool is empty.
     */
    public static <T extends FactoryPools.Poolable> Pool<T> create(Pool<T> pool,
                                                                   Factory<T> factory) {
        // Poolable objects get no reset step, so the guard flag is the only state FactoryPool
        // changes. The raw Resetter type lets the Object resetter pass as Resetter<T>.
        Resetter resetter = NO_OP_RESETTER;
        return new FactoryPool<T>(pool, factory, resetter);
    }

    /**
     * Creates a new pool that uses the given pool to store objects and the given factory to create new
     * instances when the pool is empty.
     *
     * @param <T>      The type of object returned by the factory and included in the pool.
     * @param pool     The pool to use to store recyclable objects.
     * @param factory  The factory to use to create new instances of T when the pool is empty.
     * @param resetter The resetter to use to reset the state of recycled instances
     */
    public static <T> Pool<T> create(Pool<T> pool,
                                     Factory<T> factory, Resetter<T> resetter) {
        // Any type is accepted here. The guard flag is touched only when an instance also
        // implements Poolable.
        return new FactoryPool<T>(pool, factory, resetter);
    }

    /**
     * Creates a new pool with the given max size that uses the given factory to create new instances when
     * the pool is empty.
     *
     * @param <T>     The type of object returned by the factory and included in the pool.
     * @param maxSize The maximum number of instances of T this pool can contain.
     * @param factory The factory to use to create new instances of T when the pool is empty.
     */
    public static <T extends FactoryPools.Poolable> Pool<T> createSized(int maxSize,
                                                                        FactoryPools.Factory<T> factory) {
        return create(new SynchronizedPool<T>(maxSize), factory);
    }

    /**
     * A {@link Pool} implementation that creates new instances when the pool is empty using the given
     * {@link FactoryPools.Factory} and cleans the object up before it is returned to the pool using a
     * {@link FactoryPools.Resetter}.
     *
     * @param <T> The type of object that will be stored in the pool.
     */
    public static final class FactoryPool<T> implements Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pool<T> delegate;

        public FactoryPool(Pool<T> delegate, Factory<T> factory, Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null from the delegate means it has no stored instance, so the factory supplies
            // one.
            T result = delegate.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    // The message is built but not written anywhere.
                    new StringBuilder("Created new ").append(result.getClass()).toString();
                }
            }
            // The flag is cleared on every handout, reused or new, so the guard's release() stops
            // throwing while the caller holds the object. The cast requires getGuard to return a
            // ReleaseGuard.
            if (result instanceof FactoryPools.Poolable) {
                ((Releasable.ReleaseGuard) ((FactoryPools.Poolable) result).getGuard()).release = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The flag is set even when delegate.release returns false and the instance is not
            // kept.
            if (instance instanceof FactoryPools.Poolable) {
                ((Releasable.ReleaseGuard) ((FactoryPools.Poolable) instance).getGuard()).release = true;
            }
            // Reset runs before the instance goes back to the delegate, so a later acquire cannot
            // receive it with old state.
            resetter.reset(instance);
            return delegate.release(instance);
        }
    }
}
