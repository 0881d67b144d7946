/*
 * Entry screen that lists by name every congress stored in the preferences, sorted by congress id.
 * A tap marks the chosen congress as current and starts the agenda with its id, so the congress
 * screens opened from there work on that congress.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import common.IntentExtras;
import congress.VotePrefs;
import model.UserSession;
import pl.bramevex.iatdmct2021.R;
import ui.BarActivity;

/**
 * The launcher: lists the congresses the app holds; a tap makes one current and opens its agenda.
 */
public class CongressManager extends BarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.congress_manager);
        ListView list = (ListView) findViewById(R.id.congress_list);
        list.setEmptyView(findViewById(R.id.congress_empty));

        // congresses and names keep the same order, so a list position picks the congress at the
        // same index in the click handler.
        final ArrayList<UserSession> congresses = new ArrayList<>(VotePrefs.loadCongresses(this).values());
        // Integer.compare avoids the overflow that subtracting ids could hit. For example, ids 7,
        // 2 and 5 are listed as 2, 5, 7.
        Collections.sort(congresses, (a, b) -> Integer.compare(a.getCongressId(), b.getCongressId()));
        ArrayList<String> names = new ArrayList<>();
        for (UserSession congress : congresses) {
            names.add(congress.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int congressId = congresses.get(position).getCongressId();
                // The current congress is stored before the agenda starts, so the stored choice
                // and the id extra agree.
                VotePrefs.setCurrent(getApplicationContext(), congressId);
                Intent intent = new Intent(getApplicationContext(), AgendaSherlockFragmentActivity.class);
                intent.putExtra(IntentExtras.EXTRA_CONGRESS_ID, congressId);
                startActivity(intent);
            }
        });
    }
}
