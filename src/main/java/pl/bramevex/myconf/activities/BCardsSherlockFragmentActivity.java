/*
 * Business-cards screen: sets the layout and toolbar, and adds the card list fragment only on a
 * first start, since after recreation the fragment manager restores the fragment already added.
 */
package pl.bramevex.myconf.activities;

import android.os.Bundle;

import agenda.BCardsListFragment;
import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;

/**
 * The business cards scanned at the congress.
 */
public class BCardsSherlockFragmentActivity extends IntentExtras {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bcards_activity);
        setupToolbar(getString(R.string.drawer_bcards), R.drawable.c4me_512);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.bcards_fragment, new BCardsListFragment()).commit();
        }
    }
}
