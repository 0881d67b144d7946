/*
 * Builds sponsor page data from a congress database in two steps: groups reads the main or other
 * groups as id and name pairs in position order, then fill adds each group's entries in position
 * order. Entries hold only a sponsor id, so callers resolve them through the table from
 * getSponsorsById. The Context and event id parameters take no part in the queries.
 */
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
        // group[0] is the id used to query entries and group[1] is the display name.
        for (String[] group : groups(db, 1)) {
            groups.add(fill(db, group[0], new MainSponsorGroup(group[1])));
        }
        return groups;
    }

    public static ArrayList<OtherSponsorGroup> getOtherSponsors(Context ctx, int eventId, SQLiteDatabase db) {
        ArrayList<OtherSponsorGroup> groups = new ArrayList<>();
        for (String[] group : groups(db, 0)) {
            groups.add(fill(db, group[0], new OtherSponsorGroup(group[1])));
        }
        return groups;
    }

    public static Hashtable<Integer, Sponsor> getSponsorsById(Context ctx, SQLiteDatabase db) {
        Hashtable<Integer, Sponsor> result = new Hashtable<>();
        Cursor c = db.rawQuery("SELECT id, name, logo_path, description FROM sponsors", null);
        while (c.moveToNext()) {
            // A repeated id keeps only the last row's sponsor, since put replaces the earlier
            // value.
            result.put(c.getInt(0), new Sponsor(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
        }
        c.close();
        return result;
    }

    /** The main (1) or other (0) groups in their order, as id and name. */
    private static ArrayList<String[]> groups(SQLiteDatabase db, int main) {
        ArrayList<String[]> groups = new ArrayList<>();
        // Example: main 1 yields the rows with main = 1 in ascending position, each as a
        // two-element array {id, name}.
        Cursor c = db.rawQuery("SELECT id, name FROM sponsor_groups WHERE main = ? ORDER BY position",
                new String[]{String.valueOf(main)});
        while (c.moveToNext()) {
            groups.add(new String[]{c.getString(0), c.getString(1)});
        }
        c.close();
        return groups;
    }

    /**
     * Generic so one method fills both MainSponsorGroup and OtherSponsorGroup and returns the same
     * object under its own type for the callers' typed lists; a group with no entry rows comes
     * back with an empty list.
     */
    private static <G extends SponsorGroup> G fill(SQLiteDatabase db, String groupId, G group) {
        Cursor c = db.rawQuery("SELECT sponsor_id, description FROM sponsor_entries WHERE group_id = ? ORDER BY position",
                new String[]{groupId});
        while (c.moveToNext()) {
            group.getEntries().add(new SponsorEntry(c.getInt(0), c.getString(1)));
        }
        c.close();
        return group;
    }
}
