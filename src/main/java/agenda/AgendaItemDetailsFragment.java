/*
 * Shows one agenda item, looked up by the id in its arguments. onCreateView inflates the layout
 * and, unless loading is skipped, starts a worker thread. The worker reads the item through
 * AgendaDao.getItem, using the shared timezone offset and the local-time preference. The result is
 * posted to the main thread, where show() fills each field and hides the ones left empty.
 */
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
import db.AgendaDao;
import db.AgendaItem;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.Preferences;

/**
 * One agenda item: title, day and time, place, description and persons.
 */
public class AgendaItemDetailsFragment extends BaseFragment {
    /**
     * Kept from onCreateView so that show() can find the fields when the posted result arrives
     * later.
     */
    private View view;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * itemId is the key the loader passes to AgendaDao.getItem; both values travel in the
     * arguments, so they survive the fragment being recreated.
     */
    public static AgendaItemDetailsFragment newInstance(int itemId, int containerId) {
        AgendaItemDetailsFragment fragment = new AgendaItemDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("item_id", itemId);
        args.putInt("container_id", containerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.agenda_item_details, container, false);
        if (!shouldSkipLoading()) {
            new Thread(loadRunnable).start();
        }
        return view;
    }

    /**
     * Hides a field whose text is null or empty, so missing data takes no space; an item without
     * persons shows no persons line.
     */
    private void show(int id, String text) {
        TextView tv = (TextView) view.findViewById(id);
        tv.setText(text);
        tv.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            final Boolean localTime = Preferences.getPreference(getActivity());
            final AgendaItem item = DatabaseHelper.read(getActivity(), session.getEvent().getDatabaseName(),
                    db -> AgendaDao.getItem(db, getArguments().getInt("item_id"), AgendaDaysPagerFragment.timezoneOffsetMinutes, localTime));
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null item means the read found nothing; a null getView() means the view
                    // was destroyed before the result arrived. Either way the layout is left as
                    // inflated.
                    if (item == null || getView() == null) {
                        return;
                    }
                    show(R.id.agenda_details_title, item.title);
                    // Day and time are joined with a comma, as in "Monday, 10:00". The joined text
                    // is never empty, so this field is always shown.
                    show(R.id.agenda_details_time, item.day + ", " + item.time);
                    show(R.id.agenda_details_place, item.place);
                    show(R.id.agenda_details_description, item.description);
                    show(R.id.agenda_details_persons, item.persons);
                }
            });
        }
    };
}
