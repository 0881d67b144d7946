package pl.bramevex.myconf.gson.model.b2match;

/**
 * Gson model of the participant's organisation in a b2match response.
 */
public class Organisation {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
