/*
 * Shows one sponsor: its name at once from the arguments, then its logo and description once they
 * are loaded. A worker thread looks the sponsor up by id in the event database and decodes its
 * logo. Both are then posted to the main thread and put into the views.
 */
package agenda;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.BaseFragment;
import common.ImageLoader;
import database.DatabaseHelper;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.common.ui.WebViewFormatted;
import sponsors.Sponsor;
import sponsors.SponsorQueries;

/**
 * One sponsor: its name, logo and description.
 */
public class SponsorDetailsFragment extends BaseFragment {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The name is passed in with the id, so the header can be filled before any database read.
     */
    public static SponsorDetailsFragment newInstance(int sponsorId, String name) {
        SponsorDetailsFragment fragment = new SponsorDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("sponsor_id", sponsorId);
        args.putString("sponsor_name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The name comes from the arguments and is set before the skip check, so it shows even
        // when nothing is loaded.
        final View view = inflater.inflate(R.layout.sponsor_details, container, false);
        ((TextView) view.findViewById(R.id.sponsor_details_name)).setText(getArguments().getString("sponsor_name"));
        if (shouldSkipLoading()) {
            return view;
        }
        // Read on the main thread before the worker starts, so the worker never touches the
        // session.
        final String name = session.getEvent().getDatabaseName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All sponsors are read, and the one matching the id in the arguments is taken
                // from the result.
                final Sponsor sponsor = DatabaseHelper.read(view.getContext(), name,
                        db -> SponsorQueries.getSponsorsById(view.getContext(), db).get(getArguments().getInt("sponsor_id")));
                // The logo is decoded on the worker thread too, leaving the main thread only to
                // set the bitmap. No sponsor means no decoding.
                final Bitmap logo = sponsor == null ? null : ImageLoader.loadBitmap(sponsor.getLogoPath(), view.getContext());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a sponsor, only the name from the arguments stays on screen.
                        if (sponsor == null) {
                            return;
                        }
                        // A missing or unreadable logo leaves the layout's own image in place; the
                        // description is still shown.
                        if (logo != null) {
                            ((ImageView) view.findViewById(R.id.sponsor_details_logo)).setImageBitmap(logo);
                        }
                        ((WebViewFormatted) view.findViewById(R.id.sponsor_details_description)).showFormattedText(sponsor.getDescription());
                    }
                });
            }
        }).start();
        return view;
    }
}
