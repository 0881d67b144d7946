/*
 * Mutable bean for a match-service response: agenda state, time zones and server time as raw
 * strings, organisation and participant objects, and session groups keyed by string. Field names
 * are snake_case and the accessors repeat them. Getters return the stored references and setters
 * store them as given, with no copying or checks.
 */
package pl.bramevex.myconf.gson.model.b2match;

import java.util.Map;

public class B2MatchResponse {
	private String agenda_state;
	private String conference_timezone;
	private Organisation organisation;
	private Participant participant;
	/**
	 * Server time and both time zones stay unparsed strings, so any time arithmetic happens
	 * elsewhere.
	 */
	private String server_time;
	private String server_timezone;
	/**
	 * Stays null until set, because nothing here creates an empty map, so check for null before
	 * iterating.
	 */
	private Map<String, SessionGroup> session_groups;
	
	public String getAgenda_state() {
		return agenda_state;
	}
	public String getConference_timezone() {
		return conference_timezone;
	}
	public Organisation getOrganisation() {
		return organisation;
	}
	public Participant getParticipant() {
		return participant;
	}
	public String getServer_time() {
		return server_time;
	}
	public String getServer_timezone() {
		return server_timezone;
	}
	public Map<String, SessionGroup> getSession_groups() {
		return session_groups;
	}
	public void setAgenda_state(String agenda_state) {
		this.agenda_state = agenda_state;
	}
	public void setConference_timezone(String conference_timezone) {
		this.conference_timezone = conference_timezone;
	}
	public void setOrganisation(Organisation organisation) {
		this.organisation = organisation;
	}
	public void setParticipant(Participant participant) {
		this.participant = participant;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	public void setServer_timezone(String server_timezone) {
		this.server_timezone = server_timezone;
	}
	public void setSession_groups(Map<String, SessionGroup> session_groups) {
		this.session_groups = session_groups;
	}
	
	
}
