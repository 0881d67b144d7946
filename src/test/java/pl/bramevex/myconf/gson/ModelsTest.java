/*
 * Checks model classes. BusinessCard is built from vCard 3.0 text, and its list helpers and Parcel
 * round trip are tested. Gson parses a B2Match agenda reply into nested groups, sessions and
 * meetings. Robolectric supplies a working Parcel on the JVM.
 */
package pl.bramevex.myconf.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import pl.bramevex.myconf.gson.model.b2match.B2MatchResponse;
import pl.bramevex.myconf.gson.model.b2match.Session;
import pl.bramevex.myconf.gson.model.bcards.BCardParseException;
import pl.bramevex.myconf.gson.model.bcards.BusinessCard;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
	/**
	 * Lines end in CRLF. N gives family name, then given name. ORG's two semicolon-separated
	 * values become two organizations. The repeated TITLE, EMAIL and TEL lines each give
	 * two-element lists.
	 */
	static final String VCARD = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Kowalski;Jan;;;\r\nFN:Jan Kowalski\r\n"
			+ "ORG:Acme;Research\r\nTITLE:Engineer\r\nTITLE:Lead\r\nEMAIL:jan@acme.pl\r\nEMAIL:jk@home.pl\r\n"
			+ "TEL:+48 111\r\nTEL:+48 222\r\nEND:VCARD\r\n";

	@Test
	public void businessCardFromVcardAndThroughParcel() {
		BusinessCard card = new BusinessCard(VCARD);
		assertEquals("Jan", card.getName());
		assertEquals("Kowalski", card.getFamilyName());
		assertEquals(Arrays.asList("Acme", "Research"), card.getOrganizations());
		assertEquals(Arrays.asList("Engineer", "Lead"), card.getTitles());
		assertEquals(Arrays.asList("jan@acme.pl", "jk@home.pl"), card.getEmails());
		assertEquals(Arrays.asList("+48 111", "+48 222"), card.getPhoneNumbers());
		assertTrue(card.hasEmailsListMoreThan1Element());
		assertFalse(card.hasEmailsListOnly1Element());
		assertFalse(card.hasPhonesListOnly1Element());
		assertTrue(card.hasOrganizationsListMoreThan1Element());
		assertFalse(card.isPhonesListEmpty());

		// Writing a card to a Parcel and reading it back through CREATOR must give an equal card.
		Parcel parcel = Parcel.obtain();
		card.writeToParcel(parcel, 0);
		// Rewinds to the start before reading; otherwise CREATOR would read from where writing
		// ended.
		parcel.setDataPosition(0);
		BusinessCard back = BusinessCard.CREATOR.createFromParcel(parcel);
		assertEquals(card, back);
		assertEquals(card.getEmails(), back.getEmails());
		assertEquals(card.getTitles(), back.getTitles());
		// The scanned vCard text survives the round trip unchanged.
		assertEquals(VCARD, back.getOriginalScannedVcard());
	}

	@Test
	public void cardWithoutEmailsPhonesOrganizationsOrTitlesHasNotSeveral() {
		// Only N and FN are present, so every list the helpers check is empty.
		BusinessCard card = new BusinessCard("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Nowak;Anna;;;\r\nFN:Anna Nowak\r\nEND:VCARD\r\n");
		assertFalse(card.hasEmailsListMoreThan1Element());
		assertFalse(card.hasPhonesListMoreThan1Element());
		assertFalse(card.hasOrganizationsListMoreThan1Element());
		assertFalse(card.hasTitlesListMoreThan1Element());
	}

	@Test(expected = BCardParseException.class)
	public void textThatIsNoVcardThrows() {
		new BusinessCard("just some text");
	}

	@Test
	public void b2matchResponseParsesGroupsSessionsAndMeetings() {
		// session_groups is an object keyed by id strings, read as a map so get("12") works. The
		// sessions and meetings arrays are read as Java arrays.
		String json = "{\"agenda_state\":\"open\",\"participant\":{\"id\":\"7\"},\"session_groups\":{\"12\":{\"title\":\"Day 1\","
				+ "\"sessions\":[{\"id\":\"s1\",\"begin\":\"2021-05-10T09:00:00Z\",\"meetings\":[{\"table\":\"T4\","
				+ "\"participant\":{\"first_name\":\"Ann\",\"organisation\":{\"name\":\"Org\"}}}]}]}}}";
		B2MatchResponse r = new Gson().fromJson(json, B2MatchResponse.class);
		assertEquals("open", r.getAgenda_state());
		Session s = r.getSession_groups().get("12").getSessions()[0];
		assertEquals("2021-05-10T09:00:00Z", s.getBegin());
		assertEquals("T4", s.getMeetings()[0].getTable());
		assertEquals("Org", s.getMeetings()[0].getParticipant().getOrganisation().getName());
	}
}
