package sponsors;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Sponsor queries on a congress database: groups in their order with their entries, and the
 * sponsors by id.
 */
public class SponsorQueries {

    public static ArrayList<MainSponsorGroup> getMainSponsors(Context ctx, int eventId, SQLiteDatabase db) {
        ArrayList<MainSponsorGroup> groups = new ArrayList<>();
        Cursor c = groups(db, 1);
        while (c.moveToNext()) {
            groups.add(fill(db, c.getInt(0), new MainSponsorGroup(c.getString(1))));
        }
        c.close();
        return groups;
    }

    public static ArrayList<OtherSponsorGroup> getOtherSponsors(Context ctx, int eventId, SQLiteDatabase db) {
        ArrayList<OtherSponsorGroup> groups = new ArrayList<>();
        Cursor c = groups(db, 0);
        while (c.moveToNext()) {
            groups.add(fill(db, c.getInt(0), new OtherSponsorGroup(c.getString(1))));
        }
        c.close();
        return groups;
    }

    public static Hashtable<Integer, Sponsor> getSponsorsById(Context ctx, SQLiteDatabase db) {
        Hashtable<Integer, Sponsor> result = new Hashtable<>();
        Cursor c = db.rawQuery("SELECT id, name, logo_path, description FROM sponsors", null);
        while (c.moveToNext()) {
            result.put(c.getInt(0), new Sponsor(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
        }
        c.close();
        return result;
    }

    private static Cursor groups(SQLiteDatabase db, int main) {
        return db.rawQuery("SELECT id, name FROM sponsor_groups WHERE main = ? ORDER BY position",
                new String[]{String.valueOf(main)});
    }

    private static <G extends SponsorGroup> G fill(SQLiteDatabase db, int groupId, G group) {
        Cursor c = db.rawQuery("SELECT sponsor_id, description FROM sponsor_entries WHERE group_id = ? ORDER BY position",
                new String[]{String.valueOf(groupId)});
        while (c.moveToNext()) {
            group.getEntries().add(new SponsorEntry(c.getInt(0), c.getString(1)));
        }
        c.close();
        return group;
    }
}
