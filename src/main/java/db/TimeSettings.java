package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The congress's settings table: the server's clock offset, the data version.
 */
public class TimeSettings {

    /**
     * The server's offset in seconds, 0 when not given.
     */
    public static long getServerTimeOffset(Context ctx, SQLiteDatabase db) {
        return getSetting(db, "server_time_offset");
    }

    /**
     * A number kept in the congress's settings table, 0 when not given.
     */
    public static long getSetting(SQLiteDatabase db, String name) {
        // A missing row gives 0 just like a stored 0, so callers cannot tell them apart.
        Cursor c = db.rawQuery("SELECT value FROM settings WHERE name = ?", new String[]{name});
        try {
            // Only the first matching row is read, as a number.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}
