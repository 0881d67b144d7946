package pl.bramevex.myconf.activities;

import android.os.Bundle;

import agenda.SponsorsFragment;
import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;

/**
 * The congress's sponsors, with a sponsor's details over the list.
 */
public class SponsorsSherlockFragmentActivity extends IntentExtras {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsors_activity);
        setupToolbar(getString(R.string.drawer_sponsors), R.drawable.c4me_512);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sponsors_fragment, SponsorsFragment.newInstance(R.id.sponsors_details_fragment)).commit();
        }
    }
}
