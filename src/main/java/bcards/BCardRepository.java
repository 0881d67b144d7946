/*
 * Stores the business cards scanned at a congress in that congress's database, in the bcards
 * table. Each row holds the card's uuid and the whole card as Gson JSON. add and delete go through
 * DatabaseHelper.write. getAll opens the helper directly and turns each stored JSON text back into
 * a card.
 */
package bcards;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import congress.CongressContext;
import database.DatabaseHelper;
import pl.bramevex.myconf.gson.model.bcards.BusinessCard;

/**
 * The business cards scanned at a congress, kept in its database as Gson text by uuid.
 */
public class BCardRepository {

    /**
     * The whole card goes into one text column, so fields added to BusinessCard are stored without
     * any table change.
     */
    public void add(Context ctx, CongressContext congress, BusinessCard card) {
        ContentValues values = new ContentValues();
        values.put("uuid", card.getUuid());
        values.put("card", new Gson().toJson(card));
        DatabaseHelper.write(ctx, congress.getConference().getDatabaseName(), db -> db.insert("bcards", null, values));
    }

    /**
     * Matching is by uuid alone, so every row with that uuid is removed, whatever its stored JSON
     * holds.
     */
    public void delete(Context ctx, CongressContext congress, BusinessCard card) {
        DatabaseHelper.write(ctx, congress.getConference().getDatabaseName(),
                db -> db.delete("bcards", "uuid = ?", new String[]{card.getUuid()}));
    }

    /**
     * Rows come back in rowid order, which follows the order they were inserted. An empty table
     * gives an empty list.
     */
    public List<BusinessCard> getAll(Context ctx, CongressContext congress) {
        String name = congress.getConference().getDatabaseName();
        ArrayList<BusinessCard> cards = new ArrayList<>();
        Gson gson = new Gson();
        DatabaseHelper dbh = DatabaseHelper.getInstance(ctx, name);
        Cursor c = dbh.open().rawQuery("SELECT card FROM bcards ORDER BY rowid", null);
        while (c.moveToNext()) {
            cards.add(gson.fromJson(c.getString(0), BusinessCard.class));
        }
        // The cursor is closed before its helper is closed.
        c.close();
        dbh.close();
        return cards;
    }
}
