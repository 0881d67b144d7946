/*
 * Keeps and shows the stands the visitor opened. The ids are a string set per congress in the
 * "visited_stands" preferences: recordVisit adds to it, visited reads it. showStands is the
 * background stand query both exhibition lists use; this fragment passes the visited ids as a
 * filter and reloads whenever those preferences change.
 */
package exhibition;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import agenda.StandDescriptionFragment;
import common.BaseFragment;
import database.DatabaseHelper;
import host.FragmentHost;
import pl.bramevex.iatdmct2021.R;

/**
 * The stands the visitor opened, as the stands list recorded them; a tap shows a stand's description.
 */
public class ExhibitionVisitedFragment extends BaseFragment {
    private ListView list;
    /** Reloads the list when a stand is opened; a field, as the preferences hold their listeners weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener visitListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            load();
        }
    };

    private static SharedPreferences visitedPrefs(Context ctx) {
        return ctx.getSharedPreferences("visited_stands", Context.MODE_PRIVATE);
    }

    /**
     * The set from preferences is copied first, as a set returned by SharedPreferences must not be
     * changed in place; adding an id already there leaves it unchanged.
     */
    static void recordVisit(Context ctx, int congressId, int standId) {
        Set<String> visited = new HashSet<>(visited(ctx, congressId));
        visited.add(String.valueOf(standId));
        visitedPrefs(ctx).edit().putStringSet(String.valueOf(congressId), visited).apply();
    }

    static Set<String> visited(Context ctx, int congressId) {
        // Keyed by the congress id as text, so congress 7 uses key "7"; a congress without visits
        // gets a new empty set.
        return visitedPrefs(ctx).getStringSet(String.valueOf(congressId), new HashSet<String>());
    }

    /**
     * Reads in the background the stands of the database whose ids are given, or all when ids is
     * null, by number, and lists them in the view.
     */
    static void showStands(final ListView list, final String name, final Set<String> ids, final String standName, final String standNo) {
        final Context ctx = list.getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<StandRow> rows = DatabaseHelper.read(ctx, name, db -> {
                    ArrayList<StandRow> found = new ArrayList<>();
                    // The name is wrapped in % so it matches anywhere, while the number is matched
                    // as given, so "12" finds only number 12 unless it holds % or _; a null filter
                    // matches everything, and a null number counts as empty.
                    Cursor c = db.rawQuery("SELECT id, exhibition_id, ifnull(number, ''), name FROM stands WHERE name LIKE ? "
                        + "AND ifnull(number, '') LIKE ? ORDER BY number, name", new String[]{
                        "%" + (standName == null ? "" : standName) + "%", standNo == null ? "%" : standNo});
                    while (c.moveToNext()) {
                        // The id filter is applied row by row, not in SQL, comparing the id as
                        // text with the stored strings.
                        if (ids == null || ids.contains(c.getString(0))) {
                            // The text is number, two spaces, name, trimmed, so a stand without
                            // number shows only its name, e.g. "" and "Hall A" give "Hall A".
                            found.add(new StandRow(c.getInt(0), c.getInt(1), (c.getString(2) + "  " + c.getString(3)).trim()));
                        }
                    }
                    c.close();
                    return found;
                });
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Each load replaces the adapter on the main thread, as the query ran on a
                        // worker.
                        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
                    }
                });
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (ListView) inflater.inflate(R.layout.exhibition_visited, container, false);
        // When loading is skipped the list is returned without click handler or preference
        // listener.
        if (shouldSkipLoading()) {
            return list;
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                StandRow stand = (StandRow) parent.getItemAtPosition(position);
                if (getActivity() instanceof FragmentHost) {
                    ((FragmentHost) getActivity()).addFragment(R.id.exhibition_visited_fragment,
                            StandDescriptionFragment.newInstance(stand.id, stand.exhibitionId), null, "Child");
                }
            }
        });
        // Registered here and removed in onDestroyView, so reloads happen only while the list
        // exists.
        visitedPrefs(getActivity()).registerOnSharedPreferenceChangeListener(visitListener);
        load();
        return list;
    }

    @Override
    public void onDestroyView() {
        visitedPrefs(list.getContext()).unregisterOnSharedPreferenceChangeListener(visitListener);
        super.onDestroyView();
    }

    private void load() {
        showStands(list, session.getConference().getDatabaseName(), visited(list.getContext(), session.getConferenceId()), null, null);
    }
}
