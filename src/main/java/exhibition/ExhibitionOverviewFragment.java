package exhibition;

import common.BaseFragment;

/**
 * A fragment over the whole exhibition; the exhibition screen shows it without a back-stack entry.
 */
public class ExhibitionOverviewFragment extends BaseFragment {
}
