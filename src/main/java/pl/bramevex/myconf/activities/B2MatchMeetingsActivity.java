/*
 * Lists the visitor's b2match meetings for the current congress. onCreate wires up the list and
 * opens the account dialog when no account is stored. onResume reads the stored user id, fetches
 * the agenda on a worker thread and flattens session groups, sessions and meetings into one row
 * per meeting. It then posts the adapter back to the main thread. Tapping a row opens a details
 * fragment built from that row's session and meeting.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import agenda.MeetingDescriptionFragment;
import common.IntentExtras;
import congress.VotePrefs;
import model.UserSession;
import network.HttpClient;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.gson.model.b2match.B2MatchResponse;
import pl.bramevex.myconf.gson.model.b2match.Meeting;
import pl.bramevex.myconf.gson.model.b2match.Participant;
import pl.bramevex.myconf.gson.model.b2match.Session;
import pl.bramevex.myconf.gson.model.b2match.SessionGroup;

/**
 * The visitor's b2match meetings, from the b2match server for the stored "user_id"; a tap shows
 * one. Without a stored id it asks for it first.
 */
public class B2MatchMeetingsActivity extends IntentExtras {
    /**
     * Main-looper handler that hands worker-thread results to the list, since views may only be
     * touched on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ListView list;
    /**
     * Session of the current congress; its conference name keys the b2match preferences that are
     * read and written here.
     */
    private UserSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2match_meetings);
        setupToolbar(getString(R.string.drawer_b2match), R.drawable.c4me_512);
        session = getCongressContext().getSession();
        list = (ListView) findViewById(R.id.b2match_meetings_list);
        list.setEmptyView(findViewById(R.id.b2match_meetings_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MeetingRow row = (MeetingRow) parent.getItemAtPosition(position);
                Participant other = row.meeting.getParticipant();
                // A missing participant or organisation becomes an empty string, so the details
                // never show the text "null".
                addFragment(R.id.b2match_meeting_details, MeetingDescriptionFragment.newInstance(row.session.getTitle(),
                        row.session.getBegin(), row.session.getEnd(), row.meeting.getTable(), row.meeting.getLocation(),
                        row.meeting.getType(), other == null ? "" : other.getFirst_name() + " " + other.getLast_name(),
                        other == null || other.getOrganisation() == null ? "" : other.getOrganisation().getName()), null, "Child");
            }
        });
        // The dialog opens on top of this screen. When it closes, this activity resumes, and
        // onResume picks up the id the dialog saved.
        if (!VotePrefs.hasB2MatchAccount(this, session.getConferenceName())) {
            Intent intent = new Intent(this, B2MatchAccountDialog.class);
            intent.putExtra("cName", session.getConferenceName());
            intent.putExtra("dialog_title", getString(R.string.b2match_account_dialog_title));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final String userId = VotePrefs.getB2MatchPrefs(this, session.getConferenceName()).getString("user_id", null);
        // With no id stored, nothing is fetched, and the list keeps its previous adapter or shows
        // the empty view.
        if (userId == null) {
            return;
        }
        // Read on the main thread and captured for the request, which is given the path, this
        // server list and the participant parameter.
        final String[] servers = getResources().getStringArray(R.array.b2match_servers);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("participant", userId);
                String answer = HttpClient.request("/b2match/agenda", servers, params);
                final ArrayList<MeetingRow> rows = new ArrayList<>();
                // A null answer, or a response without session groups, leaves rows empty, so the
                // empty view is shown.
                B2MatchResponse response = answer == null ? null : new Gson().fromJson(answer, B2MatchResponse.class);
                if (response != null && response.getSession_groups() != null) {
                    for (SessionGroup group : response.getSession_groups().values()) {
                        for (Session s : group.getSessions()) {
                            // A session with no meetings contributes nothing. For example,
                            // sessions with 2 and 0 meetings give 2 rows.
                            for (Meeting meeting : s.getMeetings() == null ? new Meeting[0] : s.getMeetings()) {
                                rows.add(new MeetingRow(s, meeting));
                            }
                        }
                    }
                }
                // Each onResume starts a new fetch, and the adapter is replaced whenever that
                // fetch finishes.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        list.setAdapter(new ArrayAdapter<>(B2MatchMeetingsActivity.this, android.R.layout.simple_list_item_1, rows));
                    }
                });
            }
        }).start();
    }

    /**
     * Pairs a meeting with its session, so a row can show the session title and a tap can read
     * both.
     */
    private static class MeetingRow {
        final Session session;
        final Meeting meeting;

        MeetingRow(Session session, Meeting meeting) {
            this.session = session;
            this.meeting = meeting;
        }

        @Override
        public String toString() {
            Participant other = meeting.getParticipant();
            // The ArrayAdapter displays this text: the session title, then the other participant's
            // first and last name on a second line, which is empty when there is no participant.
            return session.getTitle() + "\n" + (other == null ? "" : other.getFirst_name() + " " + other.getLast_name());
        }
    }
}
