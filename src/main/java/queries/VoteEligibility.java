/*
 * Reads distinct, sorted value lists from the stands table for filters, and checks whether an
 * exhibition's voting window contains the current moment. The three list methods share one helper
 * that builds its query from a column name. isVotingOpen opens the congress database through
 * DatabaseHelper.read and counts the matching exhibition rows.
 */
package queries;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.ArrayList;

import congress.CongressContext;
import database.DatabaseHelper;

/**
 * Queries on the exhibition's stands of a congress database.
 */
public class VoteEligibility {

    private static ArrayList<String> distinct(SQLiteDatabase db, String column) {
        ArrayList<String> result = new ArrayList<>();
        // The column name is joined into the SQL text, so only fixed names such as name, number or
        // category are passed; NULL and empty values are left out and results are in ascending
        // order.
        Cursor c = db.rawQuery("SELECT DISTINCT " + column + " FROM stands WHERE " + column
                + " IS NOT NULL AND " + column + " <> '' ORDER BY " + column, null);
        try {
            while (c.moveToNext()) {
                result.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return result;
    }

    public static ArrayList<String> getStandNames(Context ctx, SQLiteDatabase db) {
        return distinct(db, "name");
    }

    public static ArrayList<String> getStandNumbers(Context ctx, SQLiteDatabase db) {
        return distinct(db, "number");
    }

    public static ArrayList<String> getCategories(Context ctx, SQLiteDatabase db) {
        return distinct(db, "category");
    }

    /**
     * Whether now is inside the exhibition's voting window (times "yyyy-MM-dd HH:mm:ss").
     */
    public static boolean isVotingOpen(int exhibitionId, CongressContext congress, Context ctx) {
        // Formatted in the default time zone; the bounds are compared as strings, which follows
        // time order because this format is fixed-width with the largest unit first.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return DatabaseHelper.read(ctx, congress.getSession().getDatabaseName(), db -> {
            // Example: with vote_begin "2021-05-10 09:00:00", vote_end "2021-05-10 18:00:00" and
            // now "2021-05-10 12:00:00", both tests hold and the count is 1; both bounds are
            // inclusive.
            Cursor c = db.rawQuery("SELECT count(*) FROM exhibitions WHERE id = ? AND vote_begin <= ? AND vote_end >= ?",
                    new String[]{String.valueOf(exhibitionId), now, now});
            // An unknown exhibition id gives a count of 0, so the result is false.
            boolean open = c.moveToFirst() && c.getInt(0) > 0;
            c.close();
            return open;
        });
    }
}
