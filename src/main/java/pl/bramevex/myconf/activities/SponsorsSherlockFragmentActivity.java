package pl.bramevex.myconf.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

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
        // Only on first creation, so a restored list is not added twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sponsors_fragment, SponsorsFragment.newInstance(R.id.sponsors_details_fragment)).commit();
        }
    }

    /**
     * The list opens details without a back-stack name; they get one here, so Back shows the
     * list again.
     */
    @Override
    public void addFragment(int containerId, Fragment fragment, Integer anim, String transaction) {
        super.addFragment(containerId, fragment, anim, transaction == null ? "Child" : transaction);
    }
}
