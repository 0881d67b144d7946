/*
 * Lists the business cards saved for the current conference session, adds new ones by scanning a
 * QR code, and gives each card call, email, share and delete actions. A scanned vCard is parsed
 * into a BusinessCard and stored through BCardRepository. LoadBCardsTask then reloads every card
 * off the UI thread while holding the conference database's read lock. Its onPostExecute puts the
 * result in the shared businessCards field, which BCardAdapter reads for its row count and row
 * contents, and then switches between the progress bar, the list and the empty view. Deleting a
 * card follows the same path: a repository call, then a reload.
 */
package agenda;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import bcards.BCardRepository;
import common.AppLog;
import common.BaseFragment;
import database.DatabaseHelper;
import locks.DatabaseLocks;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.gson.model.bcards.BCardParseException;
import pl.bramevex.myconf.gson.model.bcards.BusinessCard;

public class BCardsListFragment extends BaseFragment {

    /**
     * Null until the first load finishes. Only onPostExecute replaces it, on the UI thread, and
     * the adapter treats null as zero rows.
     */
    private List<BusinessCard> businessCards;
    private ListView listView;
    private BCardAdapter adapter;

    private TextView emptyView;

    private ProgressBar progressBar;

    public BCardsListFragment() {
        // A retained fragment keeps this instance, and with it businessCards and adapter, when the
        // activity is recreated after a configuration change. onCreate is then not called again,
        // but onCreateView is, so the new ListView gets the same adapter.
        setRetainInstance(true);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bcards_list, container, false);

        listView = (ListView) view.findViewById(R.id.bcards_list);
        // onCreate runs before onCreateView, so the adapter already exists here and the list
        // starts with whatever businessCards holds.
        listView.setAdapter(adapter);

        progressBar = (ProgressBar) view
                .findViewById(R.id.bcard_particular_progress_large);

        FloatingActionButton scanButton =
                (FloatingActionButton) view.findViewById(R.id.fabScanVcard);

        // The floating button is the only way into the scanner. The scan result comes back through
        // onActivityResult.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BCardsListFragment.this.launchScanner();
            }
        });

        emptyView = (TextView) view.findViewById(R.id.bcards_empty_list);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh load starts on every start unless the base class reports that loading should be
        // skipped, so coming back to the screen refreshes the list.
        if (!shouldSkipLoading()) {
            new LoadBCardsTask().execute();
        }
    }

    public void launchScanner() {
        // Creating the integrator for this fragment sends the scanner's result to this fragment's
        // onActivityResult rather than only to the activity's.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setPrompt(getString(R.string.scan_code_with_business_card));
        // Only QR codes are accepted, since the card data is expected as vCard text inside a QR
        // code.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null when the request code does not belong to the scanner,
        // and that result is passed to the superclass. A non-null result with null contents means
        // the scan was cancelled, and nothing happens.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                intent);
        if (scanResult != null) {
            if (scanResult.getContents() != null) {

                AppLog.log("BcardsListFragment",
                        "Scanned: " + scanResult.getContents());

                String vCard = scanResult.getContents();

                try {

                    // The constructor parses the vCard text and throws BCardParseException when it
                    // cannot. In that case nothing is stored, and the user only sees a toast.
                    BusinessCard businessCard = new BusinessCard(vCard);

                    new BCardRepository().add(getContext(),
                            session, businessCard);
                    // The reload starts only after add has returned, so the list is rebuilt from
                    // the repository rather than patched in place.
                    new LoadBCardsTask().execute();
                } catch (BCardParseException e) {
                    AppLog.log("BcardsListFragment", getString(R.string.bcard_cant_parse));
                    Toast.makeText(getContext(), getString(R.string.bcard_cant_parse), Toast.LENGTH_SHORT).show();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new BCardAdapter(getActivity());
    }

    /**
     * Runs in three phases. onPreExecute on the UI thread shows only the progress bar.
     * doInBackground reads all cards under the database read lock. onPostExecute on the UI thread
     * publishes the list and picks which view to show.
     */
    private class LoadBCardsTask extends AsyncTask<Void, Void, List<BusinessCard>> {

        @Override
        protected List<BusinessCard> doInBackground(Void... params) {
            FragmentActivity activity = getActivity();
            // If the fragment is no longer attached, there is no context to open the database
            // with. The null result is then treated by onPostExecute as an empty list.
            if (activity == null) {
                return null;
            }

            // The session is made ready before reading its conference.
            session.ensureLoaded();

            // Let's lock it
            ReentrantReadWriteLock rwlsync = DatabaseLocks.getLock(
                    session.getConference().getDatabaseName());

            // A read lock lets several loaders read at the same time, while any holder of the
            // write lock for the same database name blocks them until it finishes.
            ReentrantReadWriteLock.ReadLock sync = rwlsync.readLock();

            // The lock is taken before the helper is opened and released only after it is closed,
            // so no writer can change the database between open and close.
            sync.lock();

            DatabaseHelper dbUtility = DatabaseHelper.getInstance(activity,
                    session.getConference().getDatabaseName());
            dbUtility.open();

            // Loaded into a local here; onPostExecute hands it to the adapter on the UI thread, just
            // before notifyDataSetChanged.
            List<BusinessCard> cards = new BCardRepository().getAll(activity, session);

            dbUtility.close();
            // The lock is released on the background thread that acquired it, which
            // ReentrantReadWriteLock requires.
            sync.unlock();

            return cards;
        }

        @Override
        protected void onPostExecute(List<BusinessCard> cards) {
            // The field is assigned on the UI thread, so the adapter never sees the list change
            // during a layout pass.
            businessCards = cards;

            // A null result (detached fragment) and an empty list are handled the same way: the
            // list is hidden and the empty-state text is shown.
            if (businessCards != null && businessCards.size() > 0) {
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Adapter over the fragment's businessCards field. It has no list of its own, so
     * notifyDataSetChanged after the field is replaced is enough to refresh the rows.
     */
    private class BCardAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public BCardAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (businessCards != null) {
                return businessCards.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the card. Code that needs the card
            // must index businessCards directly, as getView does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            BCardViewHolder holder = null;

            // Rows are inflated once and their child views cached in a holder kept in the view's
            // tag. Recycled rows skip findViewById, which is why every branch below resets text
            // and visibility.
            if (v == null) {
                v = inflater.inflate(R.layout.bcard, parent, false);

                holder = new BCardViewHolder();
                holder.initials = (TextView) v
                        .findViewById(R.id.bcard_initials);
                holder.fullNameView = (TextView) v
                        .findViewById(R.id.bcard_fullname);
                holder.titleView = (TextView) v
                        .findViewById(R.id.bcard_title);
                holder.organizationView = (TextView) v
                        .findViewById(R.id.bcard_organization);

                holder.callButton = (ImageButton) v
                        .findViewById(R.id.bcard_call);
                holder.deleteButton = (ImageButton) v
                        .findViewById(R.id.bcard_delete);
                holder.shareButton = (ImageButton) v
                        .findViewById(R.id.bcard_share);
                holder.emailButton = (ImageButton) v
                        .findViewById(R.id.bcard_email);

                v.setTag(holder);
            } else {
                holder = (BCardViewHolder) v.getTag();
            }

            // getCount uses the same list, so position is always within its bounds while the list
            // is unchanged.
            final BusinessCard card = businessCards.get(position);

            if (card != null) {

                // Full name handling
                if (card.getFullName() != null) {
                    holder.fullNameView.setText(card.getFullName());
                } else {
                    // The text is cleared so a recycled row does not keep the previous card's
                    // name.
                    holder.fullNameView.setText("");
                }

                // Full Name exception
                if (card.getFullName() == null &&
                        card.getName() != null &&
                        card.getFamilyName() != null) {
                    holder.fullNameView.setText(String.format("%s %s", card.getName(), card.getFamilyName()));
                }

                // Title handling
                if (card.getTitles() != null && card.getTitles().size() > 0) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    // Only the first title is shown. With no titles the view is removed from the
                    // layout.
                    holder.titleView.setText(card.getTitles().get(0));
                } else {
                    holder.titleView.setVisibility(View.GONE);
                    holder.titleView.setText("");
                }

                // Inital handling
                if (card.getFamilyName() != null && card.getName() != null) {
                    // Initials are the first character of the given name followed by the first
                    // character of the family name, so "Ann" and "Smith" give "AS". Both names
                    // must be present.
                    holder.initials.setText(String.format("%s%s", card.getName()
                            .substring(0, 1), card.getFamilyName().substring(0, 1)));
                } else {
                    holder.initials.setText("");
                }

                // Org handling
                if (card.getOrganizations() != null && card.getOrganizations().size() > 0) {

                    // Only the first organization is shown. A null or empty first entry shows as
                    // blank text.
                    if (card.getOrganizations().get(0) == null || card.getOrganizations().get(0).isEmpty()) {
                        holder.organizationView.setText("");
                    } else {
                        holder.organizationView.setText(card.getOrganizations().get(0));
                    }
                } else {
                    holder.organizationView.setText("");
                }

                // Setup phone call button
                if (card.getPhoneNumbers() != null && !card.isPhonesListEmpty()) {
                    holder.callButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // With more than one number the user picks one from a dialog. With
                            // exactly one number the dialer opens directly. ACTION_DIAL only
                            // pre-fills the dialer and does not place the call.
                            if (card.hasPhonesListMoreThan1Element()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(getActivity().getString(R.string.bcard_choose_phone));

                                // Converted to an array because AlertDialog.Builder.setItems takes
                                // a CharSequence array. The chosen index maps straight back into
                                // it.
                                final String[] phones = card.getPhoneNumbers().toArray(
                                        new String[card.getPhoneNumbers().size()]);

                                if (phones.length > 0) {

                                    builder.setItems(phones, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                // Uri.fromParts puts the number in the
                                                // scheme-specific part of a tel URI, so the number
                                                // is not parsed as a URI path.
                                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phones[which], null));
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException anfe) {
                                                Toast.makeText(getContext(), R.string.no_activity_exception, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    });
                                    builder.create().show();
                                }
                            } else if (card.hasPhonesListOnly1Element()) {

                                String phoneNumber = card.getPhoneNumbers().get(0);
                                // A single number that is null or empty is ignored without any
                                // message.
                                if (phoneNumber != null && phoneNumber.length() > 0) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                                .fromParts("tel", phoneNumber, null));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        Toast.makeText(getContext(), R.string.no_activity_exception, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                    });
                    holder.callButton.setVisibility(View.VISIBLE);
                } else {
                    holder.callButton.setVisibility(View.GONE);
                }

                // Setup email button
                if (card.getEmails() != null && !card.isEmailsListEmpty()) {
                    holder.emailButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Same pattern as the call button: one address opens the mail app
                            // directly, several open a chooser first. ACTION_SENDTO with a mailto
                            // URI asks for an app that can send email.
                            if (card.hasEmailsListOnly1Element()) {

                                String emailAddr = card.getEmails().get(0);
                                if (emailAddr != null && !emailAddr.isEmpty()) {
                                    try {
                                        Intent intent = new Intent(
                                                Intent.ACTION_SENDTO, Uri
                                                .parse(String.format("mailto:%s", emailAddr)));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        Toast.makeText(getContext(), R.string.no_activity_exception,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (card.hasEmailsListMoreThan1Element()) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(getActivity().getString(R.string.bcard_choose_email_address));

                                // The array gives the chooser its labels, and the listener uses
                                // the same array to look up the address by the index the user
                                // picked.
                                final String[] emailAddresses = card.getEmails().toArray(
                                        new String[card.getEmails().size()]);

                                if (emailAddresses.length > 0) {

                                    builder.setItems(emailAddresses, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                Intent intent = new Intent(
                                                        Intent.ACTION_SENDTO, Uri
                                                        .parse(String.format("mailto:%s", emailAddresses[which])));
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException anfe) {
                                                Toast.makeText(getContext(), R.string.no_activity_exception,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    builder.create().show();
                                }
                            }
                        }
                    });
                    holder.emailButton.setVisibility(View.VISIBLE);
                } else {
                    holder.emailButton.setVisibility(View.GONE);
                }

                // Setup share buttons
                holder.shareButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                try {


                                    // The card's original scanned vCard text is written to one
                                    // fixed file in the app-specific external files directory.
                                    // Each share overwrites that same file.
                                    File file = new File(getActivity().getExternalFilesDir(null), "generated.vcf");
                                    FileWriter writer = new FileWriter(file);

                                    writer.write(card.getOriginalScannedVcard());
                                    writer.close();

                                    // create new Intent
                                    Intent intent = new Intent();

                                    // set flag to give temporary permission to external app to use vcf
                                    // file
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    // The authority is the package name plus ".fileprovider" and
                                    // must match the FileProvider the app declares. The file's
                                    // directory must also be covered by that provider's paths, or
                                    // getUriForFile throws IllegalArgumentException.
                                    Uri vCardUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext()
                                            .getPackageName() + ".fileprovider", file);

                                    // Generate from FileProvider content:// URI to be used with an
                                    // app
                                    intent.setDataAndType(vCardUri, "text/x-vcard");

                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    Toast.makeText(getContext(), R.string.no_activity_exception, Toast.LENGTH_SHORT)
                                            .show();
                                } catch (IOException e) {
                                    // A failed write is only logged. No intent is sent and the
                                    // user sees no message.
                                    AppLog.log("BcardsListFragment", e.getMessage());
                                }
                            }
                        });
            }


            // The delete listener is set even when the card is null, and it captures this row's
            // card.
            holder.deleteButton
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // A dialog needs a live activity window, so clicks that arrive after
                            // the activity is gone or finishing are ignored.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    getActivity());

                            builder.setTitle(getActivity().getString(R.string.bcard_delete_bcard))
                                    .
                                            setMessage(getActivity().getString(R.string.bcard_are_you_sure))
                                    .
                                            setPositiveButton(
                                                    android.R.string.yes,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {

                                                            BCardRepository crud =
                                                                    new BCardRepository();

                                                            // The card is removed through the repository, and
                                                            // then the whole list is reloaded instead of
                                                            // removing the row locally.
                                                            crud.delete(getContext(),
                                                                    session, card);

                                                            new LoadBCardsTask()
                                                                    .execute();
                                                        }

                                                    }).setNegativeButton(
                                    android.R.string.no, null).show();
                        }
                    });

            return v;
        }

    }

    /**
     * Static, so a holder keeps no reference to the fragment. One holder is stored as the tag of
     * each inflated row.
     */
    static class BCardViewHolder {

        TextView initials;

        TextView fullNameView;
        TextView titleView;
        TextView organizationView;

        ImageButton deleteButton;
        ImageButton callButton;
        ImageButton emailButton;
        ImageButton shareButton;
    }

}
