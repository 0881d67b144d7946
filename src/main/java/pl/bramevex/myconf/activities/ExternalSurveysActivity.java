/*
 * Lists the surveys for the current congress. onCreate sets up a RecyclerView over an empty list
 * and cancels a notification. It marks any surveys passed in the "notifiedList" extra as notified
 * and saves them, then starts loader 1. SurveyLoader loads the surveys for the congress id, and
 * onLoadFinished hands them to the adapter and shows either the list or the empty view, hiding the
 * progress bar in both cases. The back key closes the drawer or returns to the agenda screen, and
 * the options menu depends on the scan flags.
 */
package pl.bramevex.myconf.activities;

import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import common.IntentExtras;

import java.util.ArrayList;
import java.util.List;

import surveys.SurveyAdapter;
import surveys.SurveyLoader;
import surveys.SurveyNotifier;

import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.gson.model.surveys.Survey;

public class ExternalSurveysActivity extends IntentExtras implements LoaderManager.LoaderCallbacks<List<Survey>> {



    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Set in onCreateOptionsMenu to the menu actually inflated.
     */
    private int menuResId = R.menu.main_app_menu;
    private Menu menu;


    /**
     * Starts empty so the adapter has a list before the loader delivers data.
     */
    private List<Survey> surveys = new ArrayList<>();


    private SurveyAdapter surveyAdapter;
    private RecyclerView surveyList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_surveys_view);
        surveyList = (RecyclerView) findViewById(R.id.extsurvey_recycler_view);
        emptyView = (TextView) findViewById(R.id.extsurvey_empty_view);
        progressBar = (ProgressBar) findViewById(R.id.extsurvey_activity_progress);

        setupToolbar(getString(R.string.main_app_tabs_view_button_surveys),
                R.drawable.survey_toolbar_icon_merge);

        // use a linear layout manager
        RecyclerView.LayoutManager surveyLayoutManager = new LinearLayoutManager(getApplicationContext());
        surveyList.setLayoutManager(surveyLayoutManager);
        surveyAdapter = new SurveyAdapter(getApplicationContext(), surveys);
        surveyList.setAdapter(surveyAdapter);

        notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        // getSystemService may return null, so cancel is guarded. The field comes from the
        // superclass, which also uses it for cancelAll.
        if (notificationManager != null) {
            notificationManager.cancel(7879397);
        }

        Intent intent = getIntent();
        // Each survey passed in the extra is flagged as notified, and the whole list is saved for
        // this congress through SurveyNotifier. For example, two surveys in the extra are both
        // saved with notified set to true.
        if (intent != null && intent.hasExtra("notifiedList")) {
            ArrayList<Survey> notifiedList = intent.getParcelableArrayListExtra("notifiedList");
            for (Survey survey : notifiedList) {
                survey.setNotified(true);
            }
            SurveyNotifier.getInstance().saveSurveys(
                    getApplicationContext(), getCongressContext().getCongressId(), notifiedList);
        }

        // initLoader reuses an existing loader with id 1 if there is one, such as after a
        // configuration change, and delivers its last result again instead of starting a new load.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<List<Survey>> onCreateLoader(int id, Bundle args) {
        // Each load is tied to the congress id that is current when the loader is created.
        return new SurveyLoader(this, getCongressContext().getCongressId());
    }

    @Override
    public void onLoadFinished(Loader<List<Survey>> loader, List<Survey> data) {
        // Null and empty results both show the empty view. The adapter keeps whatever list it held
        // before.
        if (data != null && !data.isEmpty()) {
            this.surveys = data;
            surveyAdapter.setSurveys(surveys);
            surveyAdapter.notifyDataSetChanged();
            showSurveyList();

        } else {
            showEmptyState();
        }

    }

    @Override
    public void onLoaderReset(Loader<List<Survey>> loader) {
        // Only the adapter gets a new empty list, and the surveys field keeps its old reference.
        surveyAdapter.setSurveys(new ArrayList<Survey>());
    }

    private void showEmptyState() {
        surveyList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showSurveyList() {
        surveyList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        // The scan-enabled menu is used only when scanning is both supported and enabled; in every
        // other case the no-scan variant is used.
        if (scanSupported && scanEnabled) {
            menuResId = R.menu.main_app_menu;
            inflater.inflate(menuResId, menu);
        } else {
            menuResId = R.menu.main_app_menu_no_scan;

            inflater.inflate(menuResId, menu);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open drawer is closed and the key is consumed. With no fragment back stack entries,
        // the agenda screen is started with CLEAR_TOP and no animation, this activity finishes,
        // and the key still reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout != null &&
                    drawerLayout.isDrawerOpen(drawerPanel) & drawerPanel != null) {
                drawerLayout.closeDrawer(drawerPanel);
                return true;
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Intent intent = new Intent(getApplicationContext(), AgendaSherlockFragmentActivity.class);
                intent.putExtra(IntentExtras.EXTRA_CONGRESS_ID,
                        getCongressContext().getCongressId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, and unhandled ids fall to the default branch with no
        // action.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menuCongressInfo:
                Intent intent1 = new Intent(getApplicationContext(), CongressDescriptionListView.class);
                intent1.putExtra(IntentExtras.EXTRA_CONGRESS_ID,
                        getCongressContext().getCongressId());
                startActivity(intent1);
                break;
            case R.id.menuSettings:
                Intent intent = new Intent(getApplicationContext(), Preferences.class);
                intent.putExtra(IntentExtras.EXTRA_CONGRESS_ID,
                        getCongressContext().getCongressId());
                startActivity(intent);
                break;
            case R.id.menuAbout:
                Intent intent2 = new Intent(getApplicationContext(), AboutView.class);
                startActivity(intent2);
                break;
            case R.id.menuLicences:
                new LibsBuilder()
                        .withAutoDetect(true)
                        .withLicenseShown(true)
                        .withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR)
                        .withFields(pl.bramevex.myconf.R.string.class.getFields())
                        .start(this);
                break;
            case R.id.menuCongresses:
                Intent intentCong = new Intent(getApplicationContext(), CongressManager.class);
                startActivity(intentCong);
                // Marks a congress switch and clears all notifications before finishing, since the
                // congress manager takes over.
                congressSwitched = true;
                notificationManager.cancelAll();
                finish();
                break;


            case R.id.menuCheckUpdate:
                Toast.makeText(getApplicationContext(),
                        this.getString(R.string.update_checking_updates),
                        Toast.LENGTH_SHORT).show();
                checkForUpdates();
                break;


            default:
                break;
        }
        return true;
    }

}
