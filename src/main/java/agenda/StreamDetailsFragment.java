package agenda;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.BaseFragment;
import database.DatabaseHelper;
import gc.Person;
import kc.StreamItem;
import kc.StreamRepository;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.Preferences;

/**
 * One stream: title, times and presenters, and below them its chat room.
 */
public class StreamDetailsFragment extends BaseFragment {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static StreamDetailsFragment newInstance(int streamId) {
        StreamDetailsFragment fragment = new StreamDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("stream_id", streamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.stream_details, container, false);
        final int streamId = getArguments().getInt("stream_id");
        if (savedInstanceState == null && session != null) {
            getChildFragmentManager().beginTransaction().add(R.id.stream_chat_container, ChatFragment.newInstance(
                    Preferences.getNickname(getActivity()), Preferences.getInstallId(getActivity()),
                    session.getConferenceId(), "stream", streamId)).commit();
        }
        if (shouldSkipLoading()) {
            return view;
        }
        final String name = session.getConference().getDatabaseName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StreamItem stream = DatabaseHelper.read(view.getContext(), name, db -> StreamRepository.getStream(db, streamId));
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stream == null) {
                            return;
                        }
                        ((TextView) view.findViewById(R.id.stream_details_title)).setText(stream.getTitle());
                        ((TextView) view.findViewById(R.id.stream_details_time)).setText(stream.getBegin() + " - " + stream.getEnd());
                        StringBuilder persons = new StringBuilder();
                        if (stream.getPresenters() != null) {
                            for (Person p : stream.getPresenters()) {
                                persons.append(persons.length() == 0 ? "" : ", ").append(p.getFirstName()).append(' ').append(p.getLastName());
                            }
                        }
                        ((TextView) view.findViewById(R.id.stream_details_persons)).setText(persons);
                    }
                });
            }
        }).start();
        return view;
    }
}
