package pl.bramevex.myconf.gson.model.b2match;

/**
 * Gson model of one meeting in a session: where it is held and with whom.
 */
public class Meeting {
	private String id;
	private String table;
	private String location;
	private String type;
	private Participant participant;

	public String getId() {
		return id;
	}

	public String getTable() {
		return table;
	}

	public String getLocation() {
		return location;
	}

	public String getType() {
		return type;
	}

	public Participant getParticipant() {
		return participant;
	}
}
