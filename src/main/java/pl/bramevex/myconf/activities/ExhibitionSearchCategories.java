/*
 * Shows a compact search form for a stand name and a stand number, with autocomplete suggestions
 * read from the current congress database, and reports the result by broadcast. onCreate wires the
 * views and starts a background thread running loadDataTask. That task finds the congress through
 * getCongressContext, reads the suggestion lists while holding the database read lock, then posts
 * message 1 to uiHandler, which attaches the adapters on the UI thread. The search button or the
 * back key sends "search_stand" or "search_cancelled" and then finishes the activity.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import common.CongressProvider;
import common.IntentExtras;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import model.UserSession;

import locks.DatabaseLocks;

import congress.CongressContext;
import congress.VotePrefs;

import database.DatabaseHelper;

import pl.bramevex.iatdmct2021.R;

import queries.VoteEligibility;

public class ExhibitionSearchCategories extends Activity implements CongressProvider {

    private AutoCompleteTextView standNameField;
    private AutoCompleteTextView standNoField;

    /**
     * Written by loadDataTask on the worker thread and read by uiHandler once message 1 arrives.
     * They stay null until then, and also stay null if a query returns null.
     */
    private ArrayList<String> standNameSuggestions;
    private ArrayList<String> standNoSuggestions;
    private ArrayList<String> categorySuggestions;

    private String standName;
    private String standNo;

    private Button searchButton;
    private Context appContext;

    /**
     * Congress sessions keyed by congress id, loaded lazily by the first getCongressContext call
     * and reused by later calls.
     */
    private Hashtable<Integer, UserSession> congresses;

    /**
     * Picks the congress id in this order: the EXTRA_CONGRESS_ID intent extra, then "congressId"
     * from the "current_congress" preferences, then -1. For example, with no extra and preferences
     * holding 12, the session for 12 is used. The chosen id must exist in congresses, because a
     * missing id leaves userSession null before its getters are called.
     */
    @Override
    public CongressContext getCongressContext() {
        SharedPreferences activeCongressPrefs = getApplicationContext().getSharedPreferences
                ("current_congress", Context.MODE_PRIVATE);
        int activeCongressId = -1;
        if (activeCongressPrefs != null) {
            activeCongressId = activeCongressPrefs.getInt("congressId", -1);
        }
        if (this.congresses == null) {
            this.congresses = VotePrefs.loadCongresses(this.getApplicationContext());
        }
        int chosenCongress = this.getIntent().getIntExtra(IntentExtras.EXTRA_CONGRESS_ID, activeCongressId);
        UserSession userSession = this.congresses.get(chosenCongress);
        CongressContext result = new CongressContext();
        result.setCongressId(userSession.getCongressId());
        result.setSession(userSession);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();

        // requestWindowFeature must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.exhibition_search_categories);

        // Widens the window to the full screen width, because the layout alone does not set it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        standNameField = (AutoCompleteTextView) findViewById(R.id
                .exhibition_search_edit_cat_stand_name);
        standNoField = (AutoCompleteTextView) findViewById(R.id.exhibition_search_edit_cat_stand_no);

        searchButton = (Button) findViewById(R.id.exhibition_search_cat_button);
        searchButton.setOnClickListener(searchClickListener);

        // The database reads run off the UI thread, and their results come back through uiHandler.
        new Thread(loadDataTask).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back tells listeners the search was cancelled before finishing, then still passes the
        // key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("search_cancelled");
            sendBroadcast(intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            standName = standNameField.getText().toString();
            standNo = standNoField.getText().toString();

            // Only input that is empty in both fields counts as a cancel. Input of spaces alone
            // takes the else branch, where trimming drops it. For example, name "  " and number ""
            // send "search_stand" with no extras.
            if ((standName == null || standName.length() == 0) && (standNo == null || standNo.length
                    () == 0)) {
                Intent intent = new Intent();
                intent.setAction("search_cancelled");
                sendBroadcast(intent);
                ExhibitionSearchCategories.this.finish();
            } else {
                Intent intent = new Intent();
                if (standName != null && standName.trim().length() > 0) {
                    intent.putExtra("standName",
                            standName.trim());
                }
                if (standNo != null && standNo.trim().length() > 0) {
                    intent.putExtra("standNo",
                            standNo.trim());
                }
                intent.setAction("search_stand");
                sendBroadcast(intent);
                finish();
            }
        }
    };

    private Runnable loadDataTask = new Runnable() {
        @Override
        public void run() {
            CongressContext congressContext = getCongressContext();
            UserSession session = congressContext.getSession();
            // The read lock for this database name is taken before the helper opens the database
            // and released only after closeDatabase. This keeps the whole read inside the locked
            // region.
            ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(session.getDatabaseName()).readLock();
            readLock.lock();
            DatabaseHelper helper = DatabaseHelper.getInstance(ExhibitionSearchCategories.this, session.getDatabaseName());
            SQLiteDatabase dataBase = helper.openDatabase();
            Context context = getApplicationContext();

            // Fetch stand names
            standNameSuggestions = VoteEligibility.getStandNames(context, dataBase);

            // Fetch stand numbers
            standNoSuggestions = VoteEligibility.getStandNumbers(context, dataBase);

            // Fetch categories
            categorySuggestions = VoteEligibility.getCategories(context, dataBase);

            helper.closeDatabase();
            readLock.unlock();

            // what = 1 is the only code that handleMessage acts on.
            Message m = uiHandler.obtainMessage();
            m.what = 1;
            uiHandler.sendMessage(m);
        }
    };

    /**
     * A Handler built with no Looper argument binds to the thread that constructs it. This field
     * initializer runs on the thread that creates the activity, so handleMessage touches the views
     * on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                // Each adapter is attached only if its list arrived. A null list leaves that field
                // without suggestions.
                if (standNameSuggestions != null) {
                    ArrayAdapter<String> adapter_stand_names = new ArrayAdapter<String>(appContext,
                            R.layout.c4me_dropdown_elem, standNameSuggestions);
                    standNameField.setAdapter(adapter_stand_names);
                }
                if (standNoSuggestions != null) {
                    ArrayAdapter<String> adapter_stand_numbers = new ArrayAdapter<String>(appContext,
                            R.layout.c4me_dropdown_elem, standNoSuggestions);
                    standNoField.setAdapter(adapter_stand_numbers);
                }
            }
        }
    };
}
