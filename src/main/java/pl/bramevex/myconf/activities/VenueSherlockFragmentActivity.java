/*
 * Venue screen that places two fragments in their own containers, one for the venue info and one
 * for the other venue information.
 */
package pl.bramevex.myconf.activities;

import android.os.Bundle;

import agenda.VenueInfoFragment;
import agenda.VenueOtherFragment;
import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;

/**
 * The venue: its info and floor plans above, the other information by type below.
 */
public class VenueSherlockFragmentActivity extends IntentExtras {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venue_activity);
        setupToolbar(getString(R.string.drawer_venue), R.drawable.c4me_512);
        if (savedInstanceState == null) {
            // Both fragments are added in one transaction and only on a first start, since after
            // recreation the fragment manager restores them.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.venue_info_fragment, new VenueInfoFragment())
                    .add(R.id.venue_other_fragment, new VenueOtherFragment()).commit();
        }
    }
}
