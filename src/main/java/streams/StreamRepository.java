/*
 * Reads stream groups and streams from a congress database and returns every group in position
 * order, each holding the streams that pass the title and presenter filters. searchStreams first
 * loads all groups into an insertion-ordered map by id, then runs one filtered query and appends
 * each row to its group. stream builds each item and loads its presenters with one more query per
 * stream. The Context, use24Hour and serverOffset parameters take no part in these queries.
 */
package streams;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import model.Person;

/**
 * Streams of a congress database, grouped; every group is given, each with its matching streams.
 */
public class StreamRepository {

    public static ArrayList<StreamGroup> getAllStreams(Context ctx, SQLiteDatabase db, Boolean use24Hour) {
        // Null filters match every stream, and the offset is 0.
        return searchStreams(ctx, null, null, db, use24Hour, 0);
    }

    /**
     * The streams whose title contains streamFilter and that have a presenter whose name contains
     * presenterFilter; a null filter matches all.
     */
    public static ArrayList<StreamGroup> searchStreams(Context ctx, String streamFilter, String presenterFilter, SQLiteDatabase db,
            Boolean use24Hour, long serverOffset) {
        // Wrapping the filter in % lets LIKE match it anywhere in the text; a null or empty filter
        // becomes "%%", which matches everything.
        String byTitle = "%" + (streamFilter == null ? "" : streamFilter) + "%";
        String byPresenter = "%" + (presenterFilter == null ? "" : presenterFilter) + "%";
        LinkedHashMap<Integer, StreamGroup> groups = new LinkedHashMap<>();
        Cursor c = db.rawQuery("SELECT id, type, name FROM stream_groups ORDER BY position", null);
        while (c.moveToNext()) {
            groups.put(c.getInt(0), new StreamGroup(c.getInt(1), c.getString(2)));
        }
        c.close();
        // When the presenter pattern is exactly '%%' the EXISTS test is skipped, so streams
        // without presenters still match; otherwise a presenter's first name, a space and last
        // name must match, e.g. "na No" matches Anna Nowak.
        c = db.rawQuery(SELECT + "WHERE s.title LIKE ? AND (? = '%%' "
                + "OR EXISTS (SELECT 1 FROM stream_persons p WHERE p.stream_id = s.id AND p.first_name || ' ' || p.last_name LIKE ?)) "
                + "ORDER BY s.begin, s.id", new String[]{byTitle, byPresenter, byPresenter});
        while (c.moveToNext()) {
            // Column 1 is the group id; a stream whose group is not in stream_groups is dropped.
            StreamGroup group = groups.get(c.getInt(1));
            if (group != null) {
                group.streams.add(stream(db, c));
            }
        }
        c.close();
        // Groups with no matching streams are still returned with empty lists, in the position
        // order the LinkedHashMap kept.
        return new ArrayList<>(groups.values());
    }

    public static StreamItem getStream(SQLiteDatabase db, int id) {
        Cursor c = db.rawQuery(SELECT + "WHERE s.id = ?", new String[]{String.valueOf(id)});
        try {
            // stream reads the current row, so the cursor must stay open until it returns; finally
            // closes it afterwards.
            return c.moveToFirst() ? stream(db, c) : null;
        } finally {
            c.close();
        }
    }

    private static final String SELECT = "SELECT s.id, s.group_id, s.title, s.begin, s.end, s.color FROM streams s ";

    private static StreamItem stream(SQLiteDatabase db, Cursor c) {
        StreamItem item = new StreamItem();
        item.id = c.getInt(0);
        item.title = c.getString(2);
        item.begin = c.getString(3);
        item.end = c.getString(4);
        item.color = c.getString(5);
        // Runs a further query per stream while the caller's cursor stays open.
        item.presenters = presenters(db, item.id);
        return item;
    }

    private static ArrayList<Person> presenters(SQLiteDatabase db, int streamId) {
        // Stays null when the stream has no presenter rows.
        ArrayList<Person> result = null;
        Cursor c = db.rawQuery("SELECT first_name, last_name FROM stream_persons WHERE stream_id = ? ORDER BY position",
                new String[]{String.valueOf(streamId)});
        while (c.moveToNext()) {
            if (result == null) {
                result = new ArrayList<>();
            }
            result.add(new Person(c.getString(0), c.getString(1)));
        }
        c.close();
        return result;
    }
}
