/*
 * Shows an event's sponsors as an expandable list whose headers are sponsor groups and whose rows
 * are sponsors. On a background thread, loadRunnable reads the main groups, the other groups and a
 * map of sponsors by id from the event database under its read lock, then posts them as message 1.
 * On the main thread uiHandler stores them, binds SponsorsAdapter, expands every group and swaps
 * the progress bar for the list. Tapping a row opens that sponsor's details through the hosting
 * FragmentHost, in the container id passed to newInstance. The static reloadOnResume flag asks for
 * one fresh load at the next resume.
 */
package agenda;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import androidx.fragment.app.FragmentActivity;

import common.AppLog;
import common.BaseFragment;
import common.DisplayUtils;
import common.ImageLoader;
import common.ViewUtils;
import database.DatabaseHelper;
import locks.DatabaseLocks;
import host.FragmentHost;
import pl.bramevex.iatdmct2021.R;
import sponsors.MainSponsorGroup;
import sponsors.OtherSponsorGroup;
import sponsors.Sponsor;
import sponsors.SponsorGroup;
import sponsors.SponsorQueries;

/**
 * Fragment do wyświetlania listy sponsorów i kategorii w jakich są pogrupowani. 
 */
public class SponsorsFragment extends BaseFragment {
	private ExpandableListView sponsorList;
	
	/**
	 * When set, the next onResume starts a load and clears the flag.
	 */
	public static boolean reloadOnResume = false; 
	
	/**
	 * Written by the background load; the adapter reads sponsorGroups instead.
	 */
	private ArrayList<MainSponsorGroup> mainSponsors;
	private ArrayList<OtherSponsorGroup> otherSponsors;
	/**
	 * Main groups followed by other groups; group positions in the list index into this order.
	 */
	private ArrayList<SponsorGroup> sponsorGroups;
	/**
	 * Sponsor details by id, used for row names, logos and the details fragment's name.
	 */
	private Hashtable<Integer, Sponsor> sponsorsById;
		
	private SponsorsAdapter sponsorAdapter;
	/**
	 * Container id into which the details fragment is added.
	 */
	private int detailId;
		
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			onSponsorClicked(groupPosition, childPosition);
			// Returning false reports the click as not consumed.
			return false; 
		}
	}; 
	
	private Runnable loadRunnable = new Runnable() {
		
		@Override
		public void run() {
			Context ctx = getActivity(); 
			if (ctx == null) {
				// fragment detached 
				return; 
			}
			ctx = ctx.getApplicationContext(); 
			
			// The read lock is released only after the helper is closed, so the whole load runs
			// under it.
			ReentrantReadWriteLock.ReadLock rl = DatabaseLocks.get(appState.getEvent().getDatabaseName()).readLock(); 
			rl.lock();	
			DatabaseHelper dbh = DatabaseHelper.getInstance(ctx, appState.getEvent().getDatabaseName()); 
			SQLiteDatabase db = dbh.getDatabase(); 
			
			int eventId = appState.getEvent().getId(); 
			
			mainSponsors = SponsorQueries.getMainSponsors(ctx, eventId, db); 
			otherSponsors = SponsorQueries.getOtherSponsors(ctx, eventId, db); 
			
			ArrayList<SponsorGroup> groups = new ArrayList<SponsorGroup>();
			
			// Either query may return null; the combined list then holds only the other kind, or
			// nothing.
			if (mainSponsors != null) {
				groups.addAll(mainSponsors); 
			}
			if (otherSponsors != null) {
				groups.addAll(otherSponsors); 
			}
			
			Hashtable<Integer, Sponsor> byId = SponsorQueries.getSponsorsById(ctx, db); 
			
			dbh.close(); 
			rl.unlock(); 
			
	   		// Results are handed to the main thread, because views may only be touched there and the
	   		// adapter reads them there.
	   		Message uiMsg = uiHandler.obtainMessage(); 
    		uiMsg.what = 1; 
    		uiMsg.obj = new Object[] {groups, byId}; 
    		uiHandler.sendMessage(uiMsg); 
		}
	}; 
	
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The casts match the two-element array built in loadRunnable: groups first, map
				// second.
				sponsorGroups = (ArrayList<SponsorGroup>) ((Object[]) msg.obj)[0];
				sponsorsById = (Hashtable<Integer, Sponsor>) ((Object[]) msg.obj)[1];
				// The adapter is set again on each load, then every group is expanded so all
				// sponsors show at once.
				sponsorList.setAdapter(sponsorAdapter); 
				sponsorAdapter.notifyDataSetChanged(); 
				for (int i=0; i<sponsorAdapter.getGroupCount(); ++i) {
					sponsorList.expandGroup(i); 
				}
				sponsorList.setOnChildClickListener(childClickListener); 
				loadingProgress.setVisibility(View.GONE); 
				sponsorList.setVisibility(View.VISIBLE); 
			}
		}
	};
	
	private ProgressBar loadingProgress; 
	
	public SponsorsFragment() {
		setRetainInstance(true); 
	}
	
	public static SponsorsFragment newInstance(int detId) {
		SponsorsFragment inst = new SponsorsFragment(); 
		Bundle b = new Bundle(); 
		b.putInt("detail_id", detId); 
		// The detail container id travels in the arguments bundle, which is then read back in onCreate.
		inst.setArguments(b); 
		return inst; 
	}
	
	/**
	 * Looks up the sponsor id at that row. If the activity is a FragmentHost, the sponsor's
	 * details fragment, named from sponsorsById, is added into detailId; in other activities the
	 * click opens nothing.
	 */
	private void onSponsorClicked(int grpPos, int childPos) {
		int sponsId = sponsorAdapter.getSponsorId(grpPos, childPos); 
		
		FragmentActivity act = getActivity(); 
		if (act instanceof FragmentHost) {
			SponsorDetailsFragment f = SponsorDetailsFragment.newInstance(sponsId, sponsorAdapter.getSponsorName(sponsId)); 
			((FragmentHost)act).addFragment(detailId, f, 0, null); 
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		AppLog.debug("SponsorsFragment", "OnCreateView()"); 

		View v = inflater.inflate(R.layout.sponsors_view, container, false);
		
		sponsorList = (ExpandableListView) v.findViewById(R.id.sponsorsexpandablelist); 
		loadingProgress = (ProgressBar) v.findViewById(R.id.sponsors_progress_large); 
		
		ViewUtils.configure(sponsorList, 1, 100); 
		ViewUtils.configure(loadingProgress, 2, 50); 
		
		// Each view creation starts a new load, so a rebuilt view is refilled even though the
		// instance is retained.
		new Thread(loadRunnable).start(); 
		
		return v;
	}
	
	@Override
	public void onDestroyView() {
		
		AppLog.debug("SponsorsFragment", "OnDestroyView()"); 

		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach(); 
		AppLog.debug("SponsorsFragment", "OnDetach()"); 
	}
	
	@Override
	public void onResume() {
		super.onResume(); 
		
		AppLog.debug("SponsorsFragment", "OnResume()"); 
		
		sponsorList.requestFocus(); 
		
		// The flag is cleared right after the thread starts, so one request causes one reload.
		if (reloadOnResume) {
			new Thread(loadRunnable).start(); 
			reloadOnResume = false; 			
		}
	}
	

	@Override
	public void onAttach(Activity activity) {
		AppLog.debug("SponsorsFragment", "OnAtach()"); 
		super.onAttach(activity);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		AppLog.debug("SponsorsFragment", "OnCreate()"); 

	    // The adapter takes its inflater from the activity and computes its paddings at this
	    // point.
	    sponsorAdapter = new SponsorsAdapter(getActivity()); 
	    
	    AppLog.debug("SponsorsFragment", "Created()"); 
	
		setRetainInstance(true);     

		Bundle args = getArguments(); 
		// Reads the detail_id set by newInstance; it names the container for sponsor details.
		detailId = args.getInt("detail_id"); 
	}
	
	// Groups are HEADERS - main sponsors, partners etc. 
	// childs are logos and name of main sponsors. 
	private class SponsorsAdapter extends BaseExpandableListAdapter {
		
		private LayoutInflater inflater; 
		/**
		 * Logo padding is 2 dp around a loaded logo and 15 dp around the faded placeholder, both
		 * converted to pixels.
		 */
		int paddingSmall = (int) DisplayUtils.dpToPx(2, getContext()); 
		int paddingLarge = (int) DisplayUtils.dpToPx(15, getContext()); 
		
		public SponsorsAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx); 
		}
		
		/**
		 * Positions refer to the same combined group list that the rows were built from.
		 */
		public int getSponsorId(int grpPos, int childPos) {
			return sponsorGroups.get(grpPos).getEntries().get(childPos).getSponsorId(); 
		}
		
		/**
		 * Returns null when sponsors are not loaded yet or the id is unknown.
		 */
		public String getSponsorName(int sponsId) {
			String res = null; 
			if (sponsorsById != null && sponsorsById.get(sponsId) != null) {
				res = sponsorsById.get(sponsId).getName(); 
			};
			return res; 
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object res = null; 
			// A group whose entries are null has no children.
			if (sponsorGroups.get(groupPosition).getEntries() != null) { 
				res = sponsorGroups.get(groupPosition).getEntries().get(childPosition); 
			}
			return res; 		
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions within a group.
			return childPosition;  
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder vh = null; 
			
			// Rows are reused: a new row stores its views in a ViewHolder tag, and a recycled row
			// takes them back from it.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sponsors_list_elem, parent, false); 
				vh = new ViewHolder(); 
				
				vh.nameView = (TextView) convertView.findViewById(R.id.spons_name); 
				vh.iconView = (ImageView) convertView.findViewById(R.id.spons_list_icon); 
				vh.descriptionView = (TextView) convertView.findViewById(R.id.spons_description); 
				
				convertView.setTag(vh); 				
			} 
			else {
				vh = (ViewHolder) convertView.getTag(); 
			}
			
			int sponsId = sponsorGroups.get(groupPosition).getEntries().get(childPosition).getSponsorId(); 
			// The description is shown upper-cased, using the default locale.
			vh.descriptionView.setText(sponsorGroups.get(groupPosition).getEntries().get(childPosition).getDescription().toUpperCase());	
			vh.descriptionView.setVisibility(View.VISIBLE); 
			
			vh.nameView.setText(sponsorsById.get(sponsId).getName()); 
			// The logo is loaded on each bind. Without one, a placeholder at 40% opacity with
			// wider padding takes its place.
			Bitmap largeIco = ImageLoader.loadBitmap(sponsorsById.get(sponsId).getLogoPath(), getActivity());
			
			if (largeIco != null) {
				vh.iconView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall); 
				vh.iconView.setAlpha(1.0f); 
				vh.iconView.setImageBitmap(largeIco); 
			}
			else {
				vh.iconView.setAlpha(0.4f);
				vh.iconView.setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge); 
				vh.iconView.setImageDrawable(getResources().getDrawable(R.drawable.grey_c4me_placeholder)); 
			}
			
			return convertView; 
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (sponsorGroups.get(groupPosition).getEntries() != null) 
				return sponsorGroups.get(groupPosition).getEntries().size(); 
			else return 0; 
		}

		@Override
		public Object getGroup(int groupPosition) {
			return sponsorGroups.get(groupPosition); 
		}

		@Override
		public int getGroupCount() {
			// Zero until the first load finishes, so the list starts empty.
			if (sponsorGroups != null) return sponsorGroups.size(); 
			else return 0; 
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition; 
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sponsors_list_group_elem, parent, false); 
			}

			TextView groupNameTv = (TextView) convertView.findViewById(R.id.sponsors_group_name); 
			// The header shows the group's name, and a header view that is passed in is reused.
			groupNameTv.setText(sponsorGroups.get(groupPosition).getName());
			return convertView; 
		}

		@Override
		public boolean hasStableIds() {
			return true; 
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true; 
		}
		
		/**
		 * Holds a row's views so that a recycled row needs no findViewById calls.
		 */
		class ViewHolder {
			TextView nameView; 
			ImageView iconView; 
			TextView descriptionView; 
		}
	}
}
