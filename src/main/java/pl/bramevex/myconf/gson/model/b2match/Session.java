/*
 * Bean for one session: begin, end, id and title as unparsed strings, plus an array of its
 * meetings. The accessors pass values straight through.
 */
package pl.bramevex.myconf.gson.model.b2match;

public class Session {
	private String begin;
	private String end;
	private String id;
	/**
	 * The array reference is stored and returned as is, so callers share it and can change it.
	 */
	private Meeting[] meetings;
	private String title;

	/* Getters */
	public String getBegin() {
		return begin;
	}

	public String getEnd() {
		return end;
	}

	public String getId() {
		return id;
	}

	public Meeting[] getMeetings() {
		return meetings;
	}

	public String getTitle() {
		return title;
	}

	/* Setters */
	public void setBegin(String begin) {
		this.begin = begin;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMeetings(Meeting[] meetings) {
		this.meetings = meetings;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
