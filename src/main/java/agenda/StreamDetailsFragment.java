/*
 * Shows one stream's title, day and times and presenters, with its chat room in a child fragment
 * below them. The chat is added only on first creation, built from the stored nickname and install
 * id and the conference and stream ids. Unless loading is skipped, a worker thread reads the
 * stream by id. The main thread then formats the stream with the same helpers
 * AgendaStreamsFragment uses for its rows.
 */
package agenda;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.util.TimeZone;

import common.BaseFragment;
import database.DatabaseHelper;
import streams.StreamItem;
import streams.StreamRepository;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.Preferences;

/**
 * One stream: title, day and times and presenters as its row shows them, and below them its chat room.
 */
public class StreamDetailsFragment extends BaseFragment {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The stream id is the only argument; it serves both the database read and the chat's room.
     */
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
        // After recreation the child fragment manager restores the chat by itself, so it is added
        // only when there is no saved state. The session is null when the host does not provide
        // congress state.
        if (savedInstanceState == null && session != null) {
            getChildFragmentManager().beginTransaction().add(R.id.stream_chat_container, ChatFragment.newInstance(
                    Preferences.getNickname(getActivity()), Preferences.getInstallId(getActivity()),
                    session.getConferenceId(), "stream", streamId)).commit();
        }
        // The chat is set up before this check, so it appears even when the stream itself is not
        // loaded.
        if (shouldSkipLoading()) {
            return view;
        }
        // Read on the main thread, so the worker needs only the name and the stream id.
        final String name = session.getConference().getDatabaseName();
        // The local-time setting shifts the times by the zone's offset, as in the streams list.
        final long offset = Preferences.isUse24Hour(getActivity()) ? TimeZone.getDefault().getOffset(System.currentTimeMillis()) : 0;
        // The offset is captured before the thread starts and goes unchanged to dayAndTimes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The read needs only the view's context, not the fragment's activity.
                final StreamItem stream = DatabaseHelper.read(view.getContext(), name, db -> StreamRepository.getStream(db, streamId));
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An unknown stream leaves every field as the layout has it.
                        if (stream == null) {
                            return;
                        }
                        ((TextView) view.findViewById(R.id.stream_details_title)).setText(stream.getTitle());
                        // A time that fails to parse leaves the time field unset, while the title
                        // and presenters are still filled.
                        try {
                            ((TextView) view.findViewById(R.id.stream_details_time)).setText(AgendaStreamsFragment.dayAndTimes(stream, offset));
                        } catch (ParseException e) {
                        }
                        // The presenter text is rendered as HTML; a stream without presenters
                        // keeps the field empty.
                        if (stream.getPresenters() != null) {
                            ((TextView) view.findViewById(R.id.stream_details_persons)).setText(
                                    Html.fromHtml(AgendaStreamsFragment.presenterText(stream.getPresenters())));
                        }
                    }
                });
            }
        }).start();
        return view;
    }
}
