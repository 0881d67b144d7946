/*
 * Loads one stand by id, then runs four follow-up queries for its persons, additional info,
 * representative and map regions, all bound to the same stand id. Each optional part is created on
 * its first row, so absent data leaves the field null. The map shape takes its type from the first
 * region row, and each row is added to the circle or rectangle list by its own shape.
 */
package stand;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;

import java.util.ArrayList;

import details.AdditionalInfo;
import details.StandRepresentative;
import map.CircleRegion;
import map.MapShape;
import map.RectRegion;

/**
 * Reads one stand with its persons, representative, additional info and map regions.
 */
public class StandLoader {

    public static StandInfo load(int standId, Context ctx, SQLiteDatabase db) {
        // One argument array serves every query, because each binds only the stand id.
        String[] id = {String.valueOf(standId)};
        Cursor c = db.rawQuery("SELECT name, department, description, logo_path, map_path FROM stands WHERE id = ?", id);
        StandInfo stand = null;
        if (c.moveToFirst()) {
            stand = new StandInfo();
            stand.name = c.getString(0);
            stand.department = c.getString(1);
            stand.description = c.getString(2);
            stand.logoPath = c.getString(3);
            stand.mapPath = c.getString(4);
        }
        c.close();
        // An unknown id returns null before any follow-up query runs.
        if (stand == null) {
            return null;
        }
        c = db.rawQuery("SELECT first_name, last_name FROM stand_persons WHERE stand_id = ? ORDER BY position", id);
        while (c.moveToNext()) {
            if (stand.persons == null) {
                stand.persons = new ArrayList<>();
            }
            stand.persons.add(new StandContact(c.getString(0), c.getString(1)));
        }
        c.close();
        // ifnull turns missing columns into empty strings, so AdditionalInfo gets no null text
        // from this query.
        c = db.rawQuery("SELECT ifnull(title, ''), ifnull(content, ''), ifnull(details, '') FROM stand_additional_info "
                + "WHERE stand_id = ? ORDER BY position", id);
        while (c.moveToNext()) {
            if (stand.additionalInfo == null) {
                stand.additionalInfo = new ArrayList<>();
            }
            stand.additionalInfo.add(new AdditionalInfo(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        c = db.rawQuery("SELECT ifnull(first_name, ''), ifnull(last_name, ''), ifnull(email, ''), ifnull(phone, ''), "
                + "ifnull(address, '') FROM stand_representatives WHERE stand_id = ?", id);
        // Only the first representative row is used even if several exist.
        if (c.moveToFirst()) {
            stand.representative = new StandRepresentative(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));
        }
        c.close();
        c = db.rawQuery("SELECT shape, x, y FROM stand_map_regions WHERE stand_id = ? ORDER BY position", id);
        while (c.moveToNext()) {
            // Any shape text other than "circle", including null, is treated as a rectangle.
            boolean circle = "circle".equals(c.getString(0));
            if (stand.mapShape == null) {
                // Example: rows circle then rect give a CIRCLE shape holding one circle and one
                // rectangle region, since only the first row sets the type.
                stand.mapShape = new MapShape(circle ? MapShape.ShapeType.CIRCLE : MapShape.ShapeType.RECTANGLE);
            }
            Point p = new Point(c.getInt(1), c.getInt(2));
            if (circle) {
                stand.mapShape.getCircles().add(new CircleRegion(p));
            } else {
                stand.mapShape.getRectangles().add(new RectRegion(p));
            }
        }
        c.close();
        return stand;
    }
}
