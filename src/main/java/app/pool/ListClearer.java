package app.pool;

import java.util.List;

/**
 * Resetter for {@link List}s that calls {@link List#clear} before putting the list back in the pool.
 */
public class ListClearer<T> implements FactoryPools.Resetter<List<T>> {
    @Override
    public void reset(List<T> instance) {
        // Drops the elements but keeps the list object, so it is handed out again empty.
        instance.clear();
    }
}
