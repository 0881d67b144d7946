/*
 * Seeds congress 1 with two sponsor groups and three sponsors, then opens the sponsors screen. It
 * checks group order, child rows, the details pane, back navigation and a reload after new rows
 * arrive. 'Main sponsors' is expected at group 0 although both its id and its last value are
 * higher than those of 'Partners'.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.SponsorsSherlockFragmentActivity;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void groupsMainFirstWithNamesDescriptionsLogosAndDetails() throws Exception {
		// A real image file from the source tree serves as the logo. Sponsors that have it show at
		// full alpha; the one with NULL gets a placeholder drawable at alpha 0.4.
		String logo = new File("src/main/res/drawable/unknown.png").getAbsolutePath();
		Congresses.add(app, 1, "C1", null, "INSERT INTO sponsor_groups VALUES (1, 'Partners', 0, 1);\n"
				+ "INSERT INTO sponsor_groups VALUES (2, 'Main sponsors', 1, 2);\n"
				+ "INSERT INTO sponsors VALUES (10, 'Acme', '" + logo + "', 'Acme makes robots');\n"
				+ "INSERT INTO sponsors VALUES (11, 'Blue', NULL, 'Blue writes software');\n"
				+ "INSERT INTO sponsors VALUES (12, 'Cafe', '" + logo + "', 'Coffee');\n"
				+ "INSERT INTO sponsor_entries VALUES (2, 10, 'Gold sponsor', 1);\n"
				+ "INSERT INTO sponsor_entries VALUES (1, 11, 'Software partner', 1);\n"
				+ "INSERT INTO sponsor_entries VALUES (1, 12, 'Coffee partner', 2);\n");
		ActivityController<SponsorsSherlockFragmentActivity> controller = Robolectric.buildActivity(SponsorsSherlockFragmentActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 1)).setup();
		SponsorsSherlockFragmentActivity activity = controller.get();
		Congresses.settle();
		ExpandableListView list = activity.findViewById(R.id.sponsorsexpandablelist);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		TextView group = list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.sponsors_group_name);
		assertEquals("Main sponsors", group.getText());

		View acme = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertEquals("Acme", ((TextView) acme.findViewById(R.id.spons_name)).getText());
		// The entry text from sponsor_entries is expected upper-cased, 'Gold sponsor' becoming
		// 'GOLD SPONSOR'.
		assertEquals("GOLD SPONSOR", ((TextView) acme.findViewById(R.id.spons_description)).getText());
		assertEquals(1.0f, acme.findViewById(R.id.spons_list_icon).getAlpha(), 0);
		View blue = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
		assertEquals("Blue", ((TextView) blue.findViewById(R.id.spons_name)).getText());
		ImageView placeholder = blue.findViewById(R.id.spons_list_icon);
		assertEquals(0.4f, placeholder.getAlpha(), 0.001);
		assertNotNull(placeholder.getDrawable());

		// Flat positions count both expanded headers: 0 'Main sponsors', 1 its only child, 2
		// 'Partners', 3 and 4 the partners in their entry order. So position 4 is the second
		// partner, and position 1 later is the main sponsor.
		list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
		Congresses.settle();
		View details = activity.findViewById(R.id.sponsors_details_fragment);
		assertEquals("Cafe", ((TextView) details.findViewById(R.id.sponsor_details_name)).getText());
		assertNotNull(((ImageView) details.findViewById(R.id.sponsor_details_logo)).getDrawable());
		// Back must empty the details container while the list stays shown and the activity keeps
		// running.
		activity.onBackPressed();
		assertEquals(0, ((android.view.ViewGroup) details).getChildCount());
		assertTrue(list.isShown() && !activity.isFinishing());
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Congresses.settle();
		assertEquals("Acme", ((TextView) details.findViewById(R.id.sponsor_details_name)).getText());

		// After a third group is inserted, the lambda sets SponsorsFragment.reloadOnResume and
		// runs pause then resume. The adapter must then report three groups.
		Congresses.reloadBehindLock(app, 1, "INSERT INTO sponsor_groups VALUES (3, 'Media', 0, 3);\n"
				+ "INSERT INTO sponsor_entries VALUES (3, 11, 'Media partner', 1);\n", list, () -> {
			SponsorsFragment.reloadOnResume = true;
			controller.pause().resume();
		});
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
	}
}
