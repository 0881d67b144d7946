/*
 * Opens the venue screen for freshly seeded congresses. It checks one congress with a venue and
 * two floors, and one with typed extra information plus a reload. open() registers the congress,
 * starts the activity with its id and keeps the controller so a test can pause and resume it. Each
 * call to open replaces that field, so only the latest screen can be driven through it.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.VenueSherlockFragmentActivity;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class VenueTest {
	Application app = RuntimeEnvironment.getApplication();
	ActivityController<VenueSherlockFragmentActivity> controller;

	/**
	 * Congresses.settle() runs before the activity is returned, so callers assert on a loaded
	 * screen.
	 */
	VenueSherlockFragmentActivity open(int id, String sql) {
		Congresses.add(app, id, "C" + id, null, sql);
		controller = Robolectric.buildActivity(VenueSherlockFragmentActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, id)).setup();
		Congresses.settle();
		return controller.get();
	}

	@Test
	public void venueInfoWithMapsAndFloorPlans() {
		VenueSherlockFragmentActivity activity = open(1, "INSERT INTO venues VALUES (4, 1, 'Expo Centre', 'Big halls', 'maps.example/expo');\n"
				+ "INSERT INTO venue_floors VALUES (1, 4, 'Ground floor', NULL, 1);\n"
				+ "INSERT INTO venue_floors VALUES (2, 4, 'First floor', NULL, 2);\n");
		assertEquals("Expo Centre", ((TextView) activity.findViewById(R.id.venue_info_title)).getText());
		WebView description = activity.findViewById(R.id.venue_info_description);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Big halls"));
		activity.findViewById(R.id.venue_info_maps).performClick();
		assertEquals("http://maps.example/expo", shadowOf(app).getNextStartedActivity().getDataString());
		View plans = activity.findViewById(R.id.venue_info_plans);
		// With floors present the plans button is enabled. Its click must list both floors, with
		// 'First floor' second.
		assertTrue(plans.isEnabled());
		plans.performClick();
		Congresses.settle();
		ListView floors = activity.findViewById(R.id.floors_list);
		assertEquals(2, floors.getCount());
		assertEquals("First floor", ((TextView) floors.getAdapter().getView(1, null, floors).findViewById(R.id.floor_name)).getText());
	}

	@Test
	public void otherInformationByTypeWithLinksAndMaps() throws Exception {
		VenueSherlockFragmentActivity activity = open(2, "INSERT INTO info_types VALUES (1, 2, 'Transport');\n"
				+ "INSERT INTO info_types VALUES (2, 2, 'Hotels');\n"
				+ "INSERT INTO venue_extra_info VALUES (1, 1, 2, ' Bus 15 ', 'From the <b>station</b>', 'bus.example', 'map.example/15');\n"
				+ "INSERT INTO venue_extra_info VALUES (2, 1, 2, 'Taxi', 'Call', NULL, NULL);\n");
		ListView types = activity.findViewById(R.id.venueotherlist);
		assertEquals(2, types.getCount());
		// After a third type is inserted, the lambda sets VenueOtherFragment.needsReload and runs
		// pause then resume. The list must then show three types.
		Congresses.reloadBehindLock(app, 2, "INSERT INTO info_types VALUES (3, 2, 'Parking');\n", types, () -> {
			VenueOtherFragment.needsReload = true;
			controller.pause().resume();
		});
		assertEquals(3, types.getCount());
		// The first type in the list must hold both extra-info entries.
		shadowOf(types).performItemClick(0);
		Congresses.settle();
		ListView entries = activity.findViewById(R.id.venueotherparticularlist);
		assertEquals(2, entries.getCount());
		View bus = entries.getAdapter().getView(0, null, entries);
		// The name is expected trimmed, and the HTML description shown as text with its tags gone.
		assertEquals("Bus 15", ((TextView) bus.findViewById(R.id.venu_extra_info_name)).getText());
		assertEquals("From the station", ((TextView) bus.findViewById(R.id.venu_extra_info_description)).getText().toString());
		bus.findViewById(R.id.venu_extra_info_link).performClick();
		assertEquals("http://bus.example", shadowOf(app).getNextStartedActivity().getDataString());
		bus.findViewById(R.id.venu_extra_info_map).performClick();
		assertEquals("http://map.example/15", shadowOf(app).getNextStartedActivity().getDataString());
		View taxi = entries.getAdapter().getView(1, null, entries);
		// An entry with NULL link and map must hide both buttons.
		assertEquals(View.GONE, taxi.findViewById(R.id.venu_extra_info_link).getVisibility());
		assertEquals(View.GONE, taxi.findViewById(R.id.venu_extra_info_map).getVisibility());

		// An empty script gives congress 3 no info types, so the empty-text view must be visible.
		VenueSherlockFragmentActivity none = open(3, "");
		assertEquals(View.VISIBLE, none.findViewById(R.id.venueotheremptytext).getVisibility());
	}
}
