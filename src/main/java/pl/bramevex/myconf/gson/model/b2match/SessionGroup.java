/*
 * Bean for a titled group of sessions that holds the Session array by reference, with no copying.
 */
package pl.bramevex.myconf.gson.model.b2match;

public class SessionGroup {
	private Session[] sessions;
	private String title;

	/* Getters */
	public Session[] getSessions() {
		return sessions;
	}

	public String getTitle() {
		return title;
	}

	/* Setters */
	public void setSessions(Session[] sessions) {
		this.sessions = sessions;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
