package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import votes.VoteGroup;

/**
 * Agenda queries on a congress database. Times are stored as "yyyy-MM-dd HH:mm:ss"; with the
 * local-time preference on they are shifted by the offset in minutes.
 */
public class AgendaDao {
    /**
     * Each query binds three shift arguments first, in this order: one for the day, two for the
     * begin and end times.
     */
    private static final String COLUMNS = "id, title, description, place, persons, "
            + "substr(datetime(begin, ?), 1, 10), strftime('%H:%M', begin, ?) || ' - ' || strftime('%H:%M', end, ?)";

    /** Keeps the items of the groups of the language given as the next parameter. */
    private static final String IN_LANGUAGE = "group_id IN (SELECT id FROM agenda_groups WHERE language_id = ?) ";

    /**
     * Builds the SQLite date modifier, e.g. offset 120 with local time on gives "120 minutes";
     * null or false gives "0 minutes".
     */
    private static String shift(int offsetMinutes, Boolean localTime) {
        return (localTime != null && localTime ? offsetMinutes : 0) + " minutes";
    }

    /**
     * The distinct days ("yyyy-MM-dd") that hold items of the groups, in order.
     */
    public static ArrayList<String> getDayDates(Context ctx, int eventId, ArrayList<VoteGroup> groups, SQLiteDatabase db,
            int offsetMinutes, Boolean localTime) {
        // The shift goes first, matching the first ? in the SELECT, before the group ids.
        ArrayList<String> args = new ArrayList<>();
        args.add(shift(offsetMinutes, localTime));
        StringBuilder in = new StringBuilder();
        for (VoteGroup group : groups) {
            // One placeholder per group, e.g. three groups give "?,?,?"; with no groups the IN
            // list is empty and SQLite returns no days.
            in.append(in.length() == 0 ? "?" : ",?");
            args.add(String.valueOf(group.getId()));
        }
        ArrayList<String> days = new ArrayList<>();
        // The day is cut after shifting, so an item near midnight can fall on the neighbouring
        // day.
        Cursor c = db.rawQuery("SELECT DISTINCT substr(datetime(begin, ?), 1, 10) AS day FROM agenda_items WHERE group_id IN ("
                + in + ") ORDER BY day", args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                days.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return days;
    }

    /**
     * The items of the language's groups on that day, in time order.
     */
    public static ArrayList<AgendaItem> getDayItems(SQLiteDatabase db, String day, int languageId, int offsetMinutes, Boolean localTime) {
        String s = shift(offsetMinutes, localTime);
        // Arguments: three shifts for COLUMNS, one for the day filter, the day, then the language.
        return query(db, "SELECT " + COLUMNS + " FROM agenda_items WHERE substr(datetime(begin, ?), 1, 10) = ? AND " + IN_LANGUAGE
                + "ORDER BY begin", s, s, s, s, day, String.valueOf(languageId));
    }

    /**
     * The items of the language's groups whose title, description or persons contain the text.
     */
    public static ArrayList<AgendaItem> search(SQLiteDatabase db, String text, int languageId, int offsetMinutes, Boolean localTime) {
        String s = shift(offsetMinutes, localTime);
        // Wrapped in % for a contains match; a % or _ in the text also acts as a wildcard.
        String like = "%" + text + "%";
        return query(db, "SELECT " + COLUMNS + " FROM agenda_items WHERE (title LIKE ? OR description LIKE ? OR persons LIKE ?) "
                + "AND " + IN_LANGUAGE + "ORDER BY begin",
                s, s, s, like, like, like, String.valueOf(languageId));
    }

    public static AgendaItem getItem(SQLiteDatabase db, int id, int offsetMinutes, Boolean localTime) {
        String s = shift(offsetMinutes, localTime);
        // Only the first row is used; null when no item has the id.
        ArrayList<AgendaItem> items = query(db, "SELECT " + COLUMNS + " FROM agenda_items WHERE id = ?", s, s, s, String.valueOf(id));
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Columns are read by position, so any SELECT passed here must list them in COLUMNS order.
     */
    private static ArrayList<AgendaItem> query(SQLiteDatabase db, String sql, String... args) {
        ArrayList<AgendaItem> items = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                AgendaItem item = new AgendaItem();
                item.id = c.getInt(0);
                item.title = c.getString(1);
                item.description = c.getString(2);
                item.place = c.getString(3);
                item.persons = c.getString(4);
                item.day = c.getString(5);
                item.time = c.getString(6);
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }
}
