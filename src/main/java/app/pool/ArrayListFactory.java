package app.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory that creates a new {@link ArrayList} for the pool.
 */
public class ArrayListFactory<T> implements FactoryPools.Factory<List<T>> {
    @Override
    public List<T> create() {
        // Each call yields a new, empty list that the pool reuses after release.
        return new ArrayList<T>();
    }
}
