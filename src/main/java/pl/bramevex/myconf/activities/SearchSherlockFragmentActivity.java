/*
 * Searches the current congress's agenda for the text in "textToSearch", which also becomes the
 * toolbar title. The search runs on a worker thread through AgendaDao.search, using the language,
 * the agenda time-zone offset and the local-time setting. The main thread then fills the list and
 * hides the progress view. Tapping an item adds its details fragment under the back-stack name
 * "Child".
 */
package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import agenda.AgendaDaysPagerFragment;
import agenda.AgendaItemAdapter;
import agenda.AgendaItemDetailsFragment;
import common.IntentExtras;
import database.DatabaseHelper;
import db.AgendaDao;
import db.AgendaItem;
import pl.bramevex.iatdmct2021.R;

/**
 * Agenda items whose title, description or persons contain "textToSearch"; a tap shows one.
 */
public class SearchSherlockFragmentActivity extends IntentExtras {
    private ListView listView;
    /**
     * Main-looper handler that returns search results from the worker thread to the views.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_search_activity);
        final String text = getIntent().getStringExtra("textToSearch");
        setupToolbar(text, R.drawable.c4me_512);
        listView = (ListView) findViewById(R.id.agenda_list);
        listView.setEmptyView(findViewById(R.id.agenda_search_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AgendaItem item = (AgendaItem) parent.getItemAtPosition(position);
                addFragment(R.id.agenda_details_fragment,
                        AgendaItemDetailsFragment.newInstance(item.id, R.id.agenda_details_fragment), null, "Child");
            }
        });
        // Session values are read on the main thread before the worker starts and captured as
        // finals for the lambda.
        final String name = getCongressContext().getSession().getDatabaseName();
        final int languageId = getCongressContext().getSession().getLanguageId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The local-time setting is read once per search, so a later change takes effect
                // only on the next search.
                final Boolean localTime = Preferences.getPreference(getApplicationContext());
                final ArrayList<AgendaItem> items = DatabaseHelper.read(getApplicationContext(), name,
                        db -> AgendaDao.search(db, text, languageId, AgendaDaysPagerFragment.timezoneOffsetMinutes, localTime));
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(new AgendaItemAdapter(SearchSherlockFragmentActivity.this, items));
                        // Progress is hidden only after the adapter is set, so an empty result
                        // goes straight from the spinner to the empty view.
                        findViewById(R.id.agenda_list_progress).setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }
}
