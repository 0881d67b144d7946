package bcards;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import congress.CongressContext;
import database.DatabaseHelper;
import locks.DatabaseLocks;
import pl.bramevex.myconf.gson.model.bcards.BusinessCard;

/**
 * The business cards scanned at a congress, kept in its database as Gson text by uuid.
 */
public class BCardRepository {

    public void add(Context ctx, CongressContext congress, BusinessCard card) {
        ContentValues values = new ContentValues();
        values.put("uuid", card.getUuid());
        values.put("card", new Gson().toJson(card));
        write(ctx, congress, values, null);
    }

    public void delete(Context ctx, CongressContext congress, BusinessCard card) {
        write(ctx, congress, null, card.getUuid());
    }

    public List<BusinessCard> getAll(Context ctx, CongressContext congress) {
        String name = congress.getConference().getDatabaseName();
        ArrayList<BusinessCard> cards = new ArrayList<>();
        DatabaseHelper dbh = DatabaseHelper.getInstance(ctx, name);
        Cursor c = dbh.open().rawQuery("SELECT card FROM bcards ORDER BY rowid", null);
        while (c.moveToNext()) {
            cards.add(new Gson().fromJson(c.getString(0), BusinessCard.class));
        }
        c.close();
        dbh.close();
        return cards;
    }

    private static void write(Context ctx, CongressContext congress, ContentValues values, String deleteUuid) {
        String name = congress.getConference().getDatabaseName();
        ReentrantReadWriteLock.WriteLock wl = DatabaseLocks.getLock(name).writeLock();
        wl.lock();
        DatabaseHelper dbh = DatabaseHelper.getInstance(ctx, name);
        try {
            if (values != null) {
                dbh.open().insert("bcards", null, values);
            } else {
                dbh.open().delete("bcards", "uuid = ?", new String[]{deleteUuid});
            }
        } finally {
            dbh.close();
            wl.unlock();
        }
    }
}
