package host;

import androidx.fragment.app.Fragment;

/**
 * An activity that shows fragments in its containers on behalf of the fragments it hosts.
 */
public interface FragmentHost {

    /**
     * Shows the fragment in the container; anim is a transition or null, transaction the back
     * stack name or null.
     */
    void addFragment(int containerId, Fragment fragment, Integer anim, String transaction);
}
