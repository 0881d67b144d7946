package queries;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Queries on the exhibition's stands of a congress database.
 */
public class VoteEligibility {

    private static ArrayList<String> distinct(SQLiteDatabase db, String column) {
        ArrayList<String> result = new ArrayList<>();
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
}
