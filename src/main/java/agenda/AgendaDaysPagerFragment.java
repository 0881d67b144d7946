/*
 * Shows an event's agenda as a swipeable row of day pages, one page per date string in yyyy-MM-dd
 * form. Each onResume or reloadData call starts loadRunnable on a new thread. That thread reads
 * the day list from the event database under its read lock, picks the page for today and posts
 * message 1 to uiHandler. On the main thread the handler copies the list into dayKeys, refreshes
 * DaysPagerAdapter and moves the pager to the saved page or today's page. The pager position is
 * kept across stops in the activity intent extra "lastIndex", and the page shown when the menu is
 * built gets the search menu.
 */
package agenda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import common.AppLog;
import common.BaseFragment;
import common.DisplayUtils;
import database.DatabaseHelper;
import db.AgendaDao;
import locks.DatabaseLocks;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.Preferences;
import pl.bramevex.myconf.activities.SearchSherlockFragmentActivity;
import pl.bramevex.myconf.common.ui.FixedViewPager;
import ui.BarActivity;
import votes.VoteGroup;
import congress.VotePrefs;

public class AgendaDaysPagerFragment extends BaseFragment {
	
    /**
     * Day strings as last read by the background load; written off the main thread and only copied
     * into dayKeys by uiHandler.
     */
    private ArrayList<String> rawDayDates; 
    /**
     * Local UTC offset taken in onCreate and shared statically; the minutes value is what the day
     * query receives.
     */
    public static int timezoneOffsetMs, timezoneOffsetMinutes;
    private TimeZone timeZone;
	/**
	 * Preference flag read in onCreate, onResume and reloadData and passed unchanged to the day
	 * query.
	 */
	private Boolean preference;
	
	private FixedViewPager pager; 
	private PagerAdapter pagerAdapter;
	/**
	 * The adapter's own copy of the day strings, replaced only on the main thread, so page count
	 * and titles stay consistent while a load runs.
	 */
	private ArrayList<String> dayKeys; 
	
	public static boolean reloadPending = false; 
	
	/**
	 * Index of today's page, or of the first later day, set by a load that finds vote groups; -1
	 * when no day list exists.
	 */
	private int initialPage; 
	private int todayPage; 
	/**
	 * Page to restore: read from the intent in onResume, saved in onStop and reset to 0 by
	 * reloadData. Zero lets the handler jump to initialPage instead.
	 */
	private int selectedIndex;
	
	private PagerTabStrip pagerHeader; 
	
	/**
	 * Makes loadRunnable runs take turns, so overlapping starts from onResume and reloadData query
	 * one at a time.
	 */
	private Object loadLock = new Object(); 
	
	private SearchView searchView; 
	
	/**
	 * Returns a new list holding a copy of each element, or null for a null source.
	 */
	private static ArrayList<String> copyList(ArrayList<String> sourceList) {
		ArrayList<String> resList = null; 
		if (sourceList != null) {
			resList = new ArrayList<String>(sourceList.size()); 
			for (String elem : sourceList) {
				resList.add(new String(elem)); 
			}
		}
		return resList; 
	}
	
	/**
	 * Created on the main thread, so the no-argument Handler delivers messages there. A nonzero
	 * today page wins when no index was saved; otherwise a saved index that lies inside the list
	 * is selected. With both values 0 the second branch selects page 0 when the list is not empty.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dayKeys = copyList(rawDayDates); 				
				// Because getItemPosition answers POSITION_NONE, this rebuilds every page for the
				// new keys instead of keeping the old ones.
				pagerAdapter.notifyDataSetChanged(); 
				if (initialPage != 0 && selectedIndex == 0) {
					pager.setCurrentItem(initialPage, false); 
				} 
				else if (dayKeys != null && selectedIndex <= dayKeys.size()-1){
					pager.setCurrentItem(selectedIndex, false); 
				}
			}
		}
	};
	
	/**
	 * Looks for an exact match with today's yyyy-MM-dd string first. Otherwise it returns the
	 * first day whose midnight lies after the current moment, so if today falls between the second
	 * and third listed days the result is 2. Unparseable entries are logged and skipped, and a
	 * null list gives -1.
	 */
	private int findTodayIndex() {
		Date currDate = new GregorianCalendar().getTime(); 
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
	    String currDateStr = sdf.format(currDate); 
	    int res = -1; 

	    if (rawDayDates != null) {
	    	if (rawDayDates.contains(currDateStr)) {
	    		res = rawDayDates.indexOf(currDateStr); 
	    	}
	    	else {
	    		for (int i=0; i<rawDayDates.size(); i++) {
	    			try {
	    				Date preEventDay = sdf.parse(rawDayDates.get(i)); 
	    				
	    				// A parsed day is local midnight, so a past day is never after now; today
	    				// itself was already caught by the exact match.
	    				if (preEventDay.after(currDate)) {
	    					return i; 
	    				}
	    			} catch (ParseException e) {
	    				e.printStackTrace();
	    			} 
	    		}
	    		// no later day found, fall back to the first day 
	    		res = 0; 
	    	}
	    }
	    
	    return res; 
	}
	
	private Runnable loadRunnable = new Runnable() {
		
		@Override
		public void run() {
			synchronized (loadLock) {
				
				Context ctx = getActivity(); 
				if (ctx == null) {
					// fragment detached 
					return; 
				}
				
				// Detachment is checked only once, above; the rest of the load uses the
				// application context.
				ctx = ctx.getApplicationContext(); 
				
				// This event's database read lock is held across the open, the queries and the
				// close, and is released only after the helper is closed.
				ReentrantReadWriteLock.ReadLock rl = DatabaseLocks.get(appState.getEvent().getDatabaseName()).readLock(); 
				rl.lock();	
				DatabaseHelper dbh = DatabaseHelper.getInstance(ctx, appState.getEvent().getDatabaseName()); 
				SQLiteDatabase db = dbh.getDatabase(); 

				ArrayList<VoteGroup> vgroups = VotePrefs.getGroups(ctx, appState.getLanguageId());			 
				// Days are queried only when vote groups exist for the current language. Otherwise
				// rawDayDates and the page indexes keep their previous values, and the message is
				// still posted.
				if (vgroups != null && vgroups.size() > 0) {
					int eventId = appState.getEvent().getId(); 
					// Day boundaries are shifted by the local UTC offset captured in onCreate. For
					// example, UTC+2 gives 7200000 ms, which is 120 minutes.
					rawDayDates = AgendaDao.getDayDates(ctx, eventId, vgroups, db, timezoneOffsetMinutes, preference);
					initialPage = todayPage = findTodayIndex(); 
				}						
				
				dbh.close(); 
				rl.unlock(); 
				
				// Posted even when nothing changed, so the handler always applies the current list
				// and position again.
				Message uiMsg = uiHandler.obtainMessage(); 
	    		uiMsg.what = 1; 
	    		uiHandler.sendMessage(uiMsg); 
			}
		}
	}; 
	
	public AgendaDaysPagerFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.agenda_days_pager_fragment_view, container, false); 
		// Lets this fragment add the search item in onCreateOptionsMenu.
		setHasOptionsMenu(true); 
		
		pager = (FixedViewPager) rootView.findViewById(R.id.pager); 
		// Sets a 5 dp gap between pages, converted to pixels for the screen density.
		pager.setPageMargin((int) DisplayUtils.dpToPx(5, getActivity().getApplication())); 
		
		pagerHeader = (PagerTabStrip) rootView.findViewById(R.id.pager_header); 
		pagerHeader.setDrawFullUnderline(false);
		pagerHeader.setTabIndicatorColorResource(R.color.actionbar_accent); 

		// pagerAdapter already exists because onCreate runs before onCreateView.
		pager.setAdapter(pagerAdapter);
		
		return rootView; 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item); 
	}
	
	@Override
	public void onResume() {
		super.onResume(); 
		preference = Preferences.getPreference(getContext());
		((BarActivity)getActivity()).getBar().setHomeButtonEnabled(true); 
		
		// A new load thread starts on each resume. Its reply is handled on the main thread after
		// this method returns, so selectedIndex, set below, is already in place when the handler
		// runs.
		if (!isRemoving()) {
			(new Thread(loadRunnable)).start(); 
		}
		
		// Restores the page that onStop saved into the activity's intent.
		selectedIndex = getActivity().getIntent().getExtras().getInt("lastIndex");
	}
	
	@Override
	public void onStop() {
		super.onStop(); 
		// Saving into the activity intent lets the position outlast this fragment's views for as
		// long as that activity keeps its intent.
		selectedIndex = pager.getCurrentItem(); 
		getActivity().getIntent().putExtra("lastIndex", selectedIndex); 
	}
	
	/**
	 * Reloads the days. Clearing selectedIndex lets the handler jump to today's page instead of
	 * the saved one.
	 */
	public void reloadData() {
		super.onResume(); 
		preference = Preferences.getPreference(getContext());
		((BarActivity)getActivity()).getBar().setHomeButtonEnabled(true); 		
		selectedIndex = 0; 
		if (!isRemoving()) {
			(new Thread(loadRunnable)).start(); 
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        preference = Preferences.getPreference(getContext());
        
        pagerAdapter = new DaysPagerAdapter(getChildFragmentManager());
        
    	this.timeZone = TimeZone.getDefault(); 
    	Date now = new Date(); 
        // Uses the offset at the current instant, so any daylight saving time in force now is
        // included.
        AgendaDaysPagerFragment.timezoneOffsetMs = this.timeZone.getOffset(now.getTime());
        // Integer division by 60000 truncates: UTC-3:30 gives -12600000 ms and -210 minutes.
        AgendaDaysPagerFragment.timezoneOffsetMinutes = AgendaDaysPagerFragment.timezoneOffsetMs /(1000*60); 
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// The search item is added only when the pager exists and the current page's fragment is
    	// cached; otherwise only the parent's items are added.
    	if (pagerAdapter != null && pager != null) {
    		final AgendaDayFragment curFragment = ((DaysPagerAdapter) pagerAdapter).getCachedDay(pager.getCurrentItem()); 
    		if (curFragment != null) {
			    inflater.inflate(R.menu.search_within_fragment, menu);
			    searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_filter_agenda)); 
			    searchView.setQueryHint(getActivity().getString(R.string.search_hint));
			    
			    SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {

			    	@Override
			        public boolean onQueryTextSubmit(String query) {
			    		// A query of three or more characters opens the search screen with that
			    		// text; a shorter one shows the hint as a toast, and null does nothing.
			    		// True is returned in every case, so SearchView does no default handling
			    		// of the submit.
			    		if (query != null && query.length() >= 3) {
							Intent searchIntent = new Intent(getActivity(), SearchSherlockFragmentActivity.class);
						    searchIntent.putExtra("textToSearch", query);
						    searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						    Activity aftActivity = null; 
					        // Only an agenda activity is finished, and only after the search
					        // activity has been started; a failure to finish is logged.
					        if (getActivity() instanceof AgendaSherlockFragmentActivity) {
					        	aftActivity = getActivity(); 
				            }
							startActivity(searchIntent); 
							if (aftActivity != null) {
								try {
									aftActivity.finish(); 
								}
								catch(Exception ex) {
									AppLog.error("AgendaDaysPagerFragment", "Activity could not be finished or already finished!"); 
								}
							}
			    		}
					    else if (query != null && query.length() < 3) {
					    	Toast.makeText(getActivity(), getActivity().getString(R.string.search_hint), Toast.LENGTH_SHORT).show();						    	
					    }
					    return true;
					}
					
					@Override
					public boolean onQueryTextChange(String arg0) {
						// Typing alone triggers nothing; only a submit acts.
						return true;
					}
	
			    };
			    
			    MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_filter_agenda), new MenuItemCompat.OnActionExpandListener() {

					@Override
					public boolean onMenuItemActionCollapse(MenuItem arg0) {
						// Clears the filter of the page fragment that was current when this menu
						// was built, which may not be the page now shown.
						curFragment.clearFilter(); 
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem arg0) {
						return true;
					}
			    });
			    
			    searchView.setOnQueryTextListener(textListener); 
    		} 
    	}
	    super.onCreateOptionsMenu(menu, inflater);
    }    
    
    /**
     * Supplies fragment pages keyed by position in dayKeys and keeps a side map of the live ones.
     */
    private class DaysPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    	
        /**
         * Live page fragments by position: added in instantiateItem, removed in destroyItem and
         * read by getCachedDay.
         */
        SparseArray<AgendaDayFragment> cachedDays = new SparseArray<AgendaDayFragment>(); 
        
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d MMM");
		/**
		 * Reused for each title. Only year, month and day are set; the other fields keep their
		 * values.
		 */
		Calendar calendar = Calendar.getInstance();
    	
		public DaysPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			cachedDays.remove(position); 
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			if (dayKeys != null) {
				return dayKeys.size();
			}
			else {
				return 0; 
			}
		}
		
		 @Override
	     public CharSequence getPageTitle(int position) {
	        // Reads fixed character ranges of yyyy-MM-dd: 0-4 year, 5-7 month, 8-10 day. Month 03
	        // becomes Calendar value 2, because Calendar months start at 0. The title is empty
	        // while no keys are loaded.
	        String res = ""; 
			if (dayKeys != null) {
			    calendar.set(Calendar.YEAR, Integer.valueOf(dayKeys.get(position).substring(0,4)));
		        calendar.set(Calendar.MONTH, Integer.valueOf(dayKeys.get(position).substring(5,7))-1);
		        calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dayKeys.get(position).substring(8,10)));
		        res = dayFormat.format(calendar.getTime());
			}
			return res; 
	    }

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AgendaDayFragment fragment = (AgendaDayFragment) super.instantiateItem(container, position);
			cachedDays.put(position, fragment); 
			return fragment; 
		}

		public AgendaDayFragment getCachedDay(int position) {
			return cachedDays.get(position); 
		}

		@Override
		public AgendaDayFragment getItem(int arg0) {
			// Builds a day page from its position and its date string.
			return AgendaDayFragment.newInstance(arg0, dayKeys.get(arg0)); 
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Treats every existing page as gone, so notifyDataSetChanged rebuilds all pages.
			return PagerAdapter.POSITION_NONE;
		}		
		
	}


    
}
