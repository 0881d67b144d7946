package common;

import android.content.Context;

import androidx.fragment.app.Fragment;

import congress.CongressContext;

/**
 * Fragment that takes its host's congress state, offered under the names the fragments read.
 */
public class BaseFragment extends Fragment {
    protected CongressContext session;
    protected CongressContext appState;
    protected CongressContext conferenceState;
    protected CongressContext conferenceHolder;

    @Override
    public void onAttach(Context context) {
        // Under a host that is not a CongressProvider, all four fields stay null.
        if (context instanceof CongressProvider) {
            session = ((CongressProvider) context).getCongressContext();
            // The four names refer to one and the same object.
            appState = conferenceState = conferenceHolder = session;
        }
        super.onAttach(context);
    }

    /**
     * No load is started without a host activity or while the fragment is being removed.
     */
    public boolean shouldSkipLoading() {
        return getActivity() == null || isRemoving();
    }

    public boolean isReloadBlocked() {
        return shouldSkipLoading();
    }
}
