package locks;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One read-write lock per database name, shared by every screen that opens that database.
 */
public class DatabaseLocks {
    private static final ConcurrentHashMap<String, ReentrantReadWriteLock> LOCKS = new ConcurrentHashMap<>();

    public static ReentrantReadWriteLock getLock(String name) {
        // computeIfAbsent gives one lock per name, even when first calls race.
        return LOCKS.computeIfAbsent(name, n -> new ReentrantReadWriteLock());
    }

    public static ReentrantReadWriteLock get(String name) {
        return getLock(name);
    }
}
