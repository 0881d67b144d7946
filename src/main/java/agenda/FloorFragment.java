/*
 * Lists the venue's floors, each with its name and floor-plan image. onCreateView inflates the
 * list and reads the conference's database name and id on the main thread. A worker thread then
 * loads the venue of that congress and, from the venue's id, its floors. The result is posted to
 * the main thread and shown through FloorAdapter. A congress without venue data ends with an empty
 * list.
 */
package agenda;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import common.BaseFragment;
import common.ImageLoader;
import database.DatabaseHelper;
import model.VenueInfo;
import pl.bramevex.iatdmct2021.R;
import venue.VenueDataLoader;
import venue.VenueFloor;

/**
 * The venue's floor plans: each floor's name and image.
 */
public class FloorFragment extends BaseFragment {
    /**
     * Posts the loaded floors back to the main thread, where the adapter may be set.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The flag says whether the fragment is kept across its host's recreation.
     */
    public static FloorFragment newInstance(boolean retained) {
        FloorFragment fragment = new FloorFragment();
        fragment.setRetainInstance(retained);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = (ListView) inflater.inflate(R.layout.floor_fragment, container, false);
        if (shouldSkipLoading()) {
            return list;
        }
        // Both values are read before the thread starts, so the worker needs nothing from the
        // session.
        final String name = session.getConference().getDatabaseName();
        final int congressId = session.getConference().getId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The context is taken from the list view rather than the fragment, because the
                // worker does not check whether the fragment is still attached.
                Context ctx = list.getContext();
                final ArrayList<VenueFloor> floors = DatabaseHelper.read(ctx, name, db -> {
                    VenueInfo venue = VenueDataLoader.loadVenueInfo(ctx, congressId, db);
                    // A missing venue gives an empty list instead of null, so the adapter always
                    // receives a list.
                    return venue == null ? new ArrayList<VenueFloor>() : VenueDataLoader.loadFloors(ctx, venue.getId(), db);
                });
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        list.setAdapter(new FloorAdapter(list.getContext(), floors));
                    }
                });
            }
        }).start();
        return list;
    }

    /**
     * Static, so each row binding holds only the adapter's context and no reference to the
     * fragment.
     */
    private static class FloorAdapter extends ArrayAdapter<VenueFloor> {

        FloorAdapter(Context context, List<VenueFloor> floors) {
            super(context, R.layout.floor_elem, floors);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.floor_elem, parent, false);
            // The bitmap is loaded through ImageLoader every time a row is bound; a null, empty or
            // unreadable path gives null, and the row's image is then cleared.
            VenueFloor floor = getItem(position);
            ((TextView) view.findViewById(R.id.floor_name)).setText(floor.getName());
            ((ImageView) view.findViewById(R.id.floor_image)).setImageBitmap(ImageLoader.loadBitmap(floor.getImagePath(), getContext()));
            return view;
        }
    }
}
