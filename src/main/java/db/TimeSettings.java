package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The congress server's clock offset, kept in the settings table.
 */
public class TimeSettings {

    /**
     * The server's offset in seconds, 0 when not given.
     */
    public static long getServerTimeOffset(Context ctx, SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT value FROM settings WHERE name = 'server_time_offset'", null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}
