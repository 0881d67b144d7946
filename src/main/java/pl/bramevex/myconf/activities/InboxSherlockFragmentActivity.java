/*
 * Shows the push messages saved for the current congress as text rows, one per message, in the
 * order they are loaded, with an empty view when there are none.
 */
package pl.bramevex.myconf.activities;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;

import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.gson.model.push.DetailedPushMessage;

/**
 * The push messages saved for the congress, newest first.
 */
public class InboxSherlockFragmentActivity extends IntentExtras {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_view);
        setupToolbar(getString(R.string.drawer_inbox), R.drawable.ic_drawer);
        ListView list = (ListView) findViewById(R.id.inbox_list);
        list.setEmptyView(findViewById(R.id.inbox_empty));
        ArrayList<String> rows = new ArrayList<>();
        for (DetailedPushMessage message : DetailedPushMessage.loadAll(this, getCongressContext().getCongressId())) {
            // Each row has three lines: the time, then the title, then the body. The timestamp is
            // taken as epoch milliseconds and formatted in the device's time zone; for example, 0
            // in UTC shows as 1970-01-01 00:00.
            rows.add(DateFormat.format("yyyy-MM-dd HH:mm", new Date(message.getTimestamp())) + "\n" + message.getTitle()
                    + "\n" + message.getBody());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
