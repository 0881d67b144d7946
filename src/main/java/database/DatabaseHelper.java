package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;

import locks.DatabaseLocks;

import pl.bramevex.iatdmct2021.R;

/**
 * One helper per congress database. The schema (res/raw/schema.sql) is made on first open. Each
 * open counts a use and each close ends one; the database is closed only when no use is left.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Helpers by database name; only touched inside the synchronized getInstance.
     */
    private static final HashMap<String, DatabaseHelper> INSTANCES = new HashMap<>();

    private final Context context;
    private int uses;

    private DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context ctx, String name) {
        DatabaseHelper helper = INSTANCES.get(name);
        // A helper built on another application context is replaced, so each helper holds the
        // current application context and never an activity.
        if (helper == null || helper.context != ctx.getApplicationContext()) {
            helper = new DatabaseHelper(ctx.getApplicationContext(), name);
            INSTANCES.put(name, helper);
        }
        return helper;
    }

    /**
     * A query on a congress database.
     */
    public interface Query<T> {
        T run(SQLiteDatabase db);
    }

    /**
     * Runs the query on the named database under its read lock, as one use of it.
     */
    public static <T> T read(Context ctx, String name, Query<T> query) {
        return use(ctx, name, DatabaseLocks.getLock(name).readLock(), query);
    }

    /**
     * Runs the change on the named database under its write lock, as one use of it.
     */
    public static <T> T write(Context ctx, String name, Query<T> change) {
        return use(ctx, name, DatabaseLocks.getLock(name).writeLock(), change);
    }

    private static <T> T use(Context ctx, String name, Lock lock, Query<T> query) {
        // The lock is taken before the helper is fetched and released only after close, so a write
        // never overlaps another use's open or close of the same database.
        lock.lock();
        DatabaseHelper dbh = getInstance(ctx, name);
        try {
            return query.run(dbh.open());
        } finally {
            // Ends the use counted by open, also when the query throws.
            dbh.close();
            lock.unlock();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getResources().openRawResource(R.raw.schema)) {
            // Statements are split on every ';', so the schema file must not hold a semicolon
            // inside a literal or a trigger body.
            for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // An unreadable schema aborts creation instead of leaving an empty database.
            throw new IllegalStateException("schema not readable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase open() {
        // Counted before opening; each open must be matched by exactly one close.
        uses++;
        return getWritableDatabase();
    }

    public SQLiteDatabase openDatabase() {
        return open();
    }

    public SQLiteDatabase getDatabase() {
        return open();
    }

    @Override
    public synchronized void close() {
        // Closes only with the last use; a close with no use left does nothing, so the count never
        // drops below 0.
        if (uses > 0 && --uses == 0) {
            super.close();
        }
    }

    public void closeDatabase() {
        close();
    }

    public void release() {
        close();
    }

    public void releaseDatabase() {
        close();
    }
}
