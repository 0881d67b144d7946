/*
 * Base activity for the app's screens. It holds the intent-extra keys they share and sets up the
 * action bar and the navigation drawer. It resolves and caches the congress the screen shows,
 * replaces fragments in containers for its fragments, and checks the server for newer congress
 * data. setupToolbar must run after the content view is set, since it looks up the drawer views.
 * The drawer toggle in onOptionsItemSelected works only after that. getCongressContext reads the
 * intent and the saved congresses on its first call and returns the cached result after that.
 */
package common;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import congress.CongressContext;
import congress.VotePrefs;
import database.DatabaseHelper;
import db.TimeSettings;
import network.HttpClient;
import host.FragmentHost;
import model.UserSession;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.B2MatchMeetingsActivity;
import pl.bramevex.myconf.activities.BCardsSherlockFragmentActivity;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;
import pl.bramevex.myconf.activities.ExternalSurveysActivity;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.activities.SponsorsSherlockFragmentActivity;
import pl.bramevex.myconf.activities.StreamsSherlockFragmentActivity;
import pl.bramevex.myconf.activities.VenueSherlockFragmentActivity;
import ui.BarActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the app's screens: the intent extras they share, the action bar with the drawer
 * listing the screens, and the congress they show.
 */
public class IntentExtras extends BarActivity implements CongressProvider, FragmentHost {
    /**
     * Key of the congress id that each screen reads in getCongressContext and that the drawer puts
     * on every intent it starts.
     */
    public static final String EXTRA_CONGRESS_ID = "congress_id";
    public static final String CONFERENCE_ID = "conference_id";
    public static final String CONFERENCE_DATA = "conference_data";
    public static final String OPEN_INBOX = "open_inbox";

    /** The drawer's entries: label and screen, opened with the congress id. */
    private static final int[] SCREEN_LABELS = {R.string.drawer_agenda, R.string.main_app_tabs_view_button_exhibition,
            R.string.main_app_tabs_view_button_surveys, R.string.drawer_inbox, R.string.drawer_bcards, R.string.drawer_sponsors,
            R.string.drawer_venue, R.string.drawer_streams, R.string.drawer_b2match};
    /**
     * Parallel to SCREEN_LABELS: a drawer position indexes both arrays, so the two must keep the
     * same order and length. The last entry is the one hidden when the congress lacks the b2match
     * property.
     */
    private static final Class<?>[] SCREENS = {AgendaSherlockFragmentActivity.class, ExhibitionSherlockFragmentActivity.class,
            ExternalSurveysActivity.class, InboxSherlockFragmentActivity.class, BCardsSherlockFragmentActivity.class,
            SponsorsSherlockFragmentActivity.class, VenueSherlockFragmentActivity.class, StreamsSherlockFragmentActivity.class,
            B2MatchMeetingsActivity.class};

    protected DrawerLayout drawerLayout;
    protected View drawerPanel;
    protected NotificationManager notificationManager;
    protected boolean isInForeground;
    protected boolean congressSwitched;
    /**
     * Set in onCreate when the device has any camera.
     */
    protected boolean scanSupported;
    protected boolean scanEnabled;
    protected boolean initialTabPending = true;

    /**
     * Null until the first getCongressContext call, then reused for the rest of this activity's
     * life.
     */
    private CongressContext congressContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_CAMERA_ANY is true for a front or a back camera.
        scanSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Sets the bar's title and icon and fills the layout's drawer panel with the app's screens.
     */
    protected void setupToolbar(String title, int icon) {
        // Without an action bar only the drawer is set up.
        if (getBar() != null) {
            getBar().setTitle(title);
            getBar().setIcon(icon);
            getBar().setDisplayShowHomeEnabled(true);
            getBar().setHomeButtonEnabled(true);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerPanel = findViewById(R.id.drawer_panel);
        // Entries are added only when the drawer panel is a ListView; otherwise the drawer fields
        // are set but the panel gets no adapter.
        if (drawerPanel instanceof ListView) {
            // The b2match meetings are listed only for a congress with b2match.
            Map<String, String> properties = getCongressContext().getSession().getProperties();
            // Only the exact text "true" turns the entry on; a null property map or a missing key
            // leaves it off.
            boolean b2match = properties != null && "true".equals(properties.get("b2match"));
            // With 9 labels and the property off, the array holds 8, so the last screen cannot be
            // picked. Positions 0 to 7 still line up with the same SCREENS entries.
            String[] labels = new String[SCREEN_LABELS.length - (b2match ? 0 : 1)];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = getString(SCREEN_LABELS[i]);
            }
            ListView list = (ListView) drawerPanel;
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes SCREENS directly. The congress id goes along so the new
                    // screen resolves the same congress through its own getCongressContext.
                    Intent intent = new Intent(getApplicationContext(), SCREENS[position]);
                    intent.putExtra(EXTRA_CONGRESS_ID, getCongressContext().getCongressId());
                    startActivity(intent);
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawer(drawerPanel);
                    }
                }
            });
        }
    }

    /**
     * The bar's home icon opens the drawer, or closes it when it is open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle needs both drawer views, which setupToolbar sets; before that, the home item
        // goes to the superclass.
        if (item.getItemId() == android.R.id.home && drawerLayout != null && drawerPanel != null) {
            if (drawerLayout.isDrawerOpen(drawerPanel)) {
                drawerLayout.closeDrawer(drawerPanel);
            } else {
                drawerLayout.openDrawer(drawerPanel);
            }
            // Returning true marks the click as handled, so nothing else acts on it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The congress of the intent's EXTRA_CONGRESS_ID, else the current one; read once per screen.
     */
    @Override
    public CongressContext getCongressContext() {
        if (congressContext != null) {
            return congressContext;
        }
        // With no EXTRA_CONGRESS_ID in the intent, the default is the id of the congress VotePrefs
        // holds for this context.
        int chosenCongress = getIntent().getIntExtra(EXTRA_CONGRESS_ID, VotePrefs.forContext(this).getId());
        UserSession userSession = VotePrefs.loadCongresses(getApplicationContext()).get(chosenCongress);
        CongressContext result = new CongressContext();
        // The stored id is taken from the loaded session rather than from chosenCongress.
        result.setCongressId(userSession.getCongressId());
        result.setSession(userSession);
        congressContext = result;
        return result;
    }

    /**
     * Replaces the container's content, on the back stack under the given name.
     */
    @Override
    public void addFragment(int containerId, Fragment fragment, Integer anim, String transaction) {
        // replace removes whatever fragments the container held before adding the new one.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(containerId, fragment);
        // The anim value is used as a transition constant for setTransition, and is skipped when
        // null.
        if (anim != null) {
            trans.setTransition(anim);
        }
        // Without a name the change is not put on the back stack, so Back does not undo it.
        if (transaction != null) {
            trans.addToBackStack(transaction);
        }
        trans.commit();
    }

    /**
     * Asks the master server in the background for the current congress's data version and
     * toasts whether it is newer than the one in the congress database.
     */
    protected void checkForUpdates() {
        final UserSession session = getCongressContext().getSession();
        // The server list from resources is passed to HttpClient.request along with the congress
        // id parameter.
        final String[] servers = getResources().getStringArray(R.array.master_servers);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("congress", String.valueOf(session.getCongressId()));
                String answer = HttpClient.request("/standvote/resources/version", servers, params);
                // Stays the message if the server gives no answer or an answer that is not a
                // number.
                int message = R.string.update_no_answer;
                try {
                    if (answer != null) {
                        // The trimmed answer is compared with the data_version setting in the
                        // congress database. An answer of "12\n" against a stored 11 gives
                        // update_available; 12 or less gives update_up_to_date.
                        message = Integer.parseInt(answer.trim()) > DatabaseHelper.read(IntentExtras.this, session.getDatabaseName(),
                                db -> TimeSettings.getSetting(db, "data_version"))
                                ? R.string.update_available : R.string.update_up_to_date;
                    }
                } catch (NumberFormatException e) {
                    // The non-numeric answer is logged and the no-answer message is kept.
                    AppLog.error("IntentExtras", "Not a data version: " + answer);
                }
                // A final copy, so the runnable below can read the chosen message.
                final int shown = message;
                // The toast is shown through runOnUiThread, because this code runs on the worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), shown, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }
}
