package pl.bramevex.myconf.gson.model.b2match;

/**
 * Gson model of a b2match participant: the visitor, or the other side of a meeting.
 */
public class Participant {
	private String id;
	/**
	 * Field names are the JSON keys Gson fills them by, so renaming one leaves it null.
	 */
	private String first_name;
	private String last_name;
	private Organisation organisation;

	public String getId() {
		return id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public Organisation getOrganisation() {
		return organisation;
	}
}
