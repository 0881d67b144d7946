/*
 * Shows the extra venue entries of one info type, whose id arrives through the argument bundle
 * built by newInstance. onCreateView starts loadTask on a new thread. loadTask reads the current
 * event's database under that database's read lock, stores the result in items and sends message
 * 1. The handler then sets the adapter and swaps the progress bar for the list. Each row shows a
 * trimmed name, an HTML-rendered description and, when present, link and map icons that open their
 * URL with an ACTION_VIEW intent. The description argument is stored in the bundle, but onCreate
 * reads only the id.
 */
package agenda;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import common.BaseFragment;
import common.ViewUtils;
import venue.VenueDataLoader;
import data.VenueExtraInfo;
import database.DatabaseHelper;
import pl.bramevex.iatdmct2021.R;
import locks.DatabaseLocks;

public class VenueOtherParticularFragment extends BaseFragment {
    /**
     * Stays 0 when the argument is absent.
     */
    private int infoTypeId;

    private ListView listView;
    /**
     * Written by loadTask on the background thread and read by the adapter after message 1
     * arrives. It is null until then, which the adapter counts as zero rows.
     */
    private ArrayList<VenueExtraInfo> items;

    private VenueExtraInfoAdapter adapter;

    private ProgressBar progressBar;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only case handled. It is sent whether or not any items were loaded,
            // so an empty result shows an empty list.
            switch (msg.what) {
                case 1:
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // Returns without sending a message if the fragment has no activity, so the progress
            // bar stays shown.
            Context activity = getActivity();

            if(activity == null) {
                return;
            }

            // The application context, not the activity, is passed to the helper and the loader.
            Context appContext = activity.getApplicationContext();
            ReentrantReadWriteLock.ReadLock l = DatabaseLocks.getLock(session.getCurrentEvent().getDatabaseName()).readLock();
            // The helper is released before the read lock is unlocked.
            l.lock();
            DatabaseHelper dh = DatabaseHelper.getInstance(appContext, session.getCurrentEvent().getDatabaseName());
            SQLiteDatabase db = dh.getDatabase();

            int congressId = session.getCurrentEvent().getId();
            items = VenueDataLoader.loadExtraInfo(appContext, infoTypeId, congressId, db);

            dh.release();
            l.unlock();

            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

    /**
     * Both arguments are optional. A null leaves its key out of the bundle, and onCreate then keeps
     * infoTypeId at its default of 0.
     */
    static VenueOtherParticularFragment newInstance(Integer infotypeId, String infotypeDescription) {
        VenueOtherParticularFragment itemFragment = new VenueOtherParticularFragment();

        Bundle args = new Bundle();

        if(infotypeId != null) {
            args.putInt("infotype_id", infotypeId.intValue());
        }
        if(infotypeDescription != null) {
            args.putString("infotype_description", infotypeDescription);
        }
        // Attaches the arguments bundle, which onCreate reads back by the same keys.
        itemFragment.setArguments(args);

        return itemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.venue_other_particular_view, container, false);

        listView = (ListView) view.findViewById(R.id.venueotherparticularlist);
        progressBar = (ProgressBar) view.findViewById(R.id.venue_other_particular_progress_large);

        ViewUtils.configure(listView, 1, 100);
        ViewUtils.configure(progressBar, 2, 50);

        // asynchronous loading of data from database
        Thread t = new Thread(loadTask);
        // Each call starts a new load thread, so a re-created view loads the items again.
        t.start();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before onCreateView starts the load, so the handler always has an adapter to
        // set.
        adapter = new VenueExtraInfoAdapter(getActivity());

        Bundle args = getArguments();

        if(args != null && !args.isEmpty()) {
            if(args.containsKey("infotype_id")) {
                infoTypeId = args.getInt("infotype_id");
            }
        }
    }

    /**
     * Holds a row's four views, so getView looks them up only once per inflated row.
     */
    static class VenueExtraInfoHolder {
        TextView nameView;
        TextView descriptionView;
        ImageView linkView;
        ImageView mapView;
    }

    /**
     * Adapter of venue information list
     */
    private class VenueExtraInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public VenueExtraInfoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if(items != null) {
                return items.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VenueExtraInfoHolder holder;

            if(convertView == null) {
                convertView = inflater.inflate(R.layout.venue_extra_info_other_list_elem, parent, false);

                holder = new VenueExtraInfoHolder();

                holder.nameView = (TextView) convertView.findViewById(R.id.venu_extra_info_name);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.venu_extra_info_description);
                holder.linkView = (ImageView) convertView.findViewById(R.id.venu_extra_info_link);
                holder.mapView = (ImageView) convertView.findViewById(R.id.venu_extra_info_map);

                // The holder is stored on the row as its tag and read back when the row is
                // recycled.
                convertView.setTag(holder);
            }
            else {
                holder = (VenueExtraInfoHolder) convertView.getTag();
            }

            // Rows are recycled, so a null name or description clears the previous row's text.
            VenueExtraInfo current = items.get(position);

            String name = current.getName();
            String description = current.getDescription();

            if(name != null) {
                holder.nameView.setText(name.trim());
            } else {
                holder.nameView.setText("");
            }

            if(description != null) {
                // Html.fromHtml renders markup in the description, so for example <b> tags become
                // bold text.
                holder.descriptionView.setText(Html.fromHtml(description.trim()));
            } else {
                holder.descriptionView.setText("");
            }

            // The URL is kept in the icon's tag and read back in onClick, so a recycled icon opens
            // the URL of the row it was last bound to. A null or empty link hides the icon.
            if(current.getLinkUrl() != null && current.getLinkUrl().length() > 0) {
                holder.linkView.setTag(current.getLinkUrl());
                holder.linkView.setVisibility(View.VISIBLE);
                holder.linkView.setFocusable(true);
                holder.linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String url = v.getTag().toString();

                            if(!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }

                            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));

                            startActivity(webIntent);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            else {
                holder.linkView.setVisibility(View.GONE);
            }

            // Shown for any non-null map URL, even an empty one. Clicking with an empty tag does
            // nothing.
            if(current.getMapUrl() != null) {
                holder.mapView.setTag(current.getMapUrl());
                holder.mapView.setFocusable(false);
                holder.mapView.setVisibility(View.VISIBLE);
                holder.mapView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null tag shows the no_map message instead of opening anything.
                        if(v.getTag() == null) {
                            Toast.makeText(getActivity(), getString(R.string.no_map), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            try {
                                String url = v.getTag().toString();

                                if(!url.equals("")) {
                                    if(!url.startsWith("http://") && !url.startsWith("https://")) {
                                        url = "http://" + url;
                                    }

                                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(url));

                                    startActivity(webIntent);
                                }
                            }
                            catch (Exception ex) {
                                // Any exception, such as startActivity finding no activity for the
                                // intent, shows the no_activity_exception message.
                                Toast.makeText(getActivity(), R.string.no_activity_exception, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
            else {
                // Hidden when there is no map URL.
                holder.mapView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
