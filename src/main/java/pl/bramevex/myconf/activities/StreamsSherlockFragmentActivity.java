/*
 * Streams screen: sets the layout and toolbar, and adds the streams fragment only on a first
 * start, since after recreation the fragment manager restores the fragment already added.
 */
package pl.bramevex.myconf.activities;

import android.os.Bundle;

import agenda.AgendaStreamsFragment;
import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;

/**
 * The congress's streams, with a stream's or agenda item's details over the list.
 */
public class StreamsSherlockFragmentActivity extends IntentExtras {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streams_activity);
        setupToolbar(getString(R.string.drawer_streams), R.drawable.c4me_512);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.streams_fragment, new AgendaStreamsFragment()).commit();
        }
    }
}
