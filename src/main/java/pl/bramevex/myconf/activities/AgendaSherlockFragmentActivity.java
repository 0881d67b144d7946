package pl.bramevex.myconf.activities;

import android.os.Bundle;

import agenda.AgendaDaysPagerFragment;
import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;

/**
 * The agenda of the congress: the day pager, and an item's details beside or over it.
 */
public class AgendaSherlockFragmentActivity extends IntentExtras {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_activity);
        setupToolbar(getString(R.string.drawer_agenda), R.drawable.c4me_512);
        // After recreation the fragment manager restores the pager; adding it again would stack a
        // second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.agenda_fragment, new AgendaDaysPagerFragment()).commit();
        }
    }
}
