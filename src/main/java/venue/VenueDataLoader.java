/*
 * Reads a congress's venue, its floor plans, its info types and the extra entries of one info
 * type, each in a separate query with bound arguments. The venue id from loadVenueInfo is what
 * loadFloors takes, and an info type id from loadInfoTypes goes to loadExtraInfo together with the
 * congress id. The Context parameters take no part in the queries.
 */
package venue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import data.InfoType;
import data.VenueExtraInfo;
import model.VenueInfo;

/**
 * Venue queries on a congress database.
 */
public class VenueDataLoader {

    /**
     * The venue of the congress, or null when it has none.
     */
    public static VenueInfo loadVenueInfo(Context ctx, int congressId, SQLiteDatabase db) {
        // LIMIT 1 takes a single row even if the congress has several venues; with no ORDER BY,
        // SQLite chooses which one.
        Cursor c = db.rawQuery("SELECT id, title, description, maps_url FROM venues WHERE congress_id = ? LIMIT 1",
                new String[]{String.valueOf(congressId)});
        try {
            // The return value is built before finally closes the cursor.
            return c.moveToFirst() ? new VenueInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)) : null;
        } finally {
            c.close();
        }
    }

    public static ArrayList<VenueFloor> loadFloors(Context ctx, int venueId, SQLiteDatabase db) {
        ArrayList<VenueFloor> floors = new ArrayList<>();
        // An unknown venue id yields an empty list, not null.
        Cursor c = db.rawQuery("SELECT name, image_path FROM venue_floors WHERE venue_id = ? ORDER BY position",
                new String[]{String.valueOf(venueId)});
        while (c.moveToNext()) {
            floors.add(new VenueFloor(c.getString(0), c.getString(1)));
        }
        c.close();
        return floors;
    }

    public static ArrayList<InfoType> loadInfoTypes(Context ctx, int congressId, SQLiteDatabase db) {
        ArrayList<InfoType> types = new ArrayList<>();
        // Example: congress 3 gets its types in ascending id, each as id and description.
        Cursor c = db.rawQuery("SELECT id, description FROM info_types WHERE congress_id = ? ORDER BY id",
                new String[]{String.valueOf(congressId)});
        while (c.moveToNext()) {
            types.add(new InfoType(c.getInt(0), c.getString(1)));
        }
        c.close();
        return types;
    }

    public static ArrayList<VenueExtraInfo> loadExtraInfo(Context ctx, int infoTypeId, int congressId, SQLiteDatabase db) {
        ArrayList<VenueExtraInfo> entries = new ArrayList<>();
        // Both ids must match, so entries of the same type under another congress are left out.
        Cursor c = db.rawQuery("SELECT name, description, link_url, map_url FROM venue_extra_info WHERE info_type_id = ? "
                + "AND congress_id = ? ORDER BY id", new String[]{String.valueOf(infoTypeId), String.valueOf(congressId)});
        while (c.moveToNext()) {
            entries.add(new VenueExtraInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        }
        c.close();
        return entries;
    }
}
