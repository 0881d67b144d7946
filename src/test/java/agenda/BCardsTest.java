/*
 * Robolectric tests of the business-card screen for congress 1. Each test opens the activity and
 * feeds it scanner results through the scan helper. It then checks the rows the adapter builds,
 * the intents the row buttons start, and the store read back through BCardRepository. The helpers
 * share the activity and list fields, so open() must run before scan, row or text.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import bcards.BCardRepository;
import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.BCardsSherlockFragmentActivity;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class BCardsTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * A single vCard 3.0 with CRLF line ends and one phone and one e-mail. The share test compares
	 * the written file to this string after UTF-8 decoding, so any edit here changes that
	 * expectation too.
	 */
	static final String ONE = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Nowak;Anna;;;\r\nTITLE:Chair\r\nORG:Uni Lodz\r\n"
			+ "TEL:+48 600\r\nEMAIL:anna@uni.pl\r\nEND:VCARD\r\n";
	/**
	 * Two TEL lines and no EMAIL. The call test relies on this: the row hides its mail button, and
	 * its call button opens a chooser listing both numbers, with the second at index 1.
	 */
	static final String TWO = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Kim;Bo;;;\r\nTEL:+1 111\r\nTEL:+1 222\r\nEND:VCARD\r\n";

	BCardsSherlockFragmentActivity activity;
	ListView list;

	void open() {
		Congresses.add(app, 1, "C1", null, null);
		activity = Robolectric.buildActivity(BCardsSherlockFragmentActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 1)).setup().get();
		Congresses.settle();
		list = activity.findViewById(R.id.bcards_list);
	}

	/**
	 * Checks that the click asked the barcode capture activity for a result, then answers it. Null
	 * contents means a cancelled scan, sent as RESULT_CANCELED with no data. Any string comes back
	 * as RESULT_OK with SCAN_RESULT and format QR_CODE.
	 */
	void scan(String contents) {
		activity.findViewById(R.id.fabScanVcard).performClick();
		Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.getComponent().getClassName());
		Intent result = contents == null ? null : new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		shadowOf(activity).receiveResult(scanner, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
		Congresses.settle();
	}

	/**
	 * Calls the adapter directly with no recycled view, so a row can be built even when the list
	 * has laid out no children.
	 */
	View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void scannedVcardIsAddedAndShownOtherScansAddNothing() {
		open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bcards_empty_list).getVisibility());
		scan(ONE);
		assertEquals(1, list.getCount());
		View row = row(0);
		assertEquals("Anna Nowak", text(row, R.id.bcard_fullname));
		assertEquals("AN", text(row, R.id.bcard_initials));
		assertEquals("Chair", text(row, R.id.bcard_title));
		assertEquals("Uni Lodz", text(row, R.id.bcard_organization));
		// Text that is not a card must raise the bcard_cant_parse toast, and the cancelled scan
		// after it must leave the count at one.
		scan("not a card");
		assertEquals(activity.getString(R.string.bcard_cant_parse), ShadowToast.getTextOfLatestToast());
		scan(null);
		assertEquals(1, list.getCount());
	}

	@Test
	public void callAndMailOpenTheDialerTheChooserAndMail() {
		open();
		scan(ONE);
		scan(TWO);
		row(0).findViewById(R.id.bcard_call).performClick();
		// With a single number the dialer intent starts directly; its scheme-specific part is the
		// bare number.
		assertEquals("+48 600", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
		row(0).findViewById(R.id.bcard_email).performClick();
		assertEquals("mailto:anna@uni.pl", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, row(1).findViewById(R.id.bcard_email).getVisibility());
		row(1).findViewById(R.id.bcard_call).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		assertEquals("+1 222", chooser.getListView().getAdapter().getItem(1));
	}

	@Test
	public void shareWritesTheScannedTextAndDeleteRemovesTheCard() throws Exception {
		open();
		scan(ONE);
		row(0).findViewById(R.id.bcard_share).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("content://pl.bramevex.iatdmct2021.fileprovider/external_files/generated.vcf", view.getDataString());
		assertEquals("text/x-vcard", view.getType());
		assertEquals(ONE, new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "generated.vcf").toPath()), "UTF-8"));
		// With checkActivities(true), an intent that nothing resolves throws, so the second share
		// click must end in the no_activity_exception toast.
		shadowOf(app).checkActivities(true);
		row(0).findViewById(R.id.bcard_share).performClick();
		assertEquals(activity.getString(R.string.no_activity_exception), ShadowToast.getTextOfLatestToast());

		// The card is removed only after the dialog's positive button. Both the empty-list view
		// and an empty repository result confirm it.
		row(0).findViewById(R.id.bcard_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Congresses.settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bcards_empty_list).getVisibility());
		assertEquals(0, new BCardRepository().getAll(app, activity.getCongressContext()).size());
	}
}
