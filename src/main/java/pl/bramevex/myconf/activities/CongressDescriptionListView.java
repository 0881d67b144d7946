/*
 * Shows the congress's description entries in a list. The database name is read on the main
 * thread, then the rows are read on a worker thread in position order. Each row becomes styled
 * text with a bold title above the content, and the adapter is set back on the main thread. With
 * no rows, the empty view shows.
 */
package pl.bramevex.myconf.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import common.IntentExtras;
import database.DatabaseHelper;
import pl.bramevex.iatdmct2021.R;

/**
 * The congress's description entries, title and text, in their order; a plain text when none.
 */
public class CongressDescriptionListView extends IntentExtras {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.congress_description_view);
        setupToolbar(getString(R.string.menu_congress_info), R.drawable.c4me_512);
        final ListView list = (ListView) findViewById(R.id.congress_description_list);
        list.setEmptyView(findViewById(R.id.congress_description_empty));
        final String name = getCongressContext().getSession().getDatabaseName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CharSequence> entries = DatabaseHelper.read(getApplicationContext(), name, db -> {
                    ArrayList<CharSequence> rows = new ArrayList<>();
                    Cursor c = db.rawQuery("SELECT title, content FROM congress_descriptions ORDER BY position", null);
                    while (c.moveToNext()) {
                        // Title and content are joined as HTML, so any tags in the stored text are
                        // rendered as well. For example, a title "Welcome" shows in bold, then a
                        // line break, then the content.
                        rows.add(Html.fromHtml("<b>" + c.getString(0) + "</b><br />" + c.getString(1)));
                    }
                    // The cursor is closed before the rows are returned, so it does not stay open
                    // after the read.
                    c.close();
                    return rows;
                });
                // The worker thread may not touch the ListView, so the adapter is set on the main
                // looper.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        list.setAdapter(new ArrayAdapter<>(CongressDescriptionListView.this, android.R.layout.simple_list_item_1, entries));
                    }
                });
            }
        }).start();
    }
}
