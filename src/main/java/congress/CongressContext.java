package congress;

import java.io.Serializable;

import model.UserSession;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.app.C4meApp;

/**
 * The congress a screen shows: its id and its session, under the names the screens use.
 */
public class CongressContext {
    private int congressId;
    private UserSession session;

    public int getCongressId() {
        return congressId;
    }

    public void setCongressId(int congressId) {
        this.congressId = congressId;
    }

    public UserSession getSession() {
        return session;
    }

    public void setSession(UserSession session) {
        this.session = session;
    }

    /**
     * This and the getters below are other names for the same id and session.
     */
    public int getConferenceId() {
        return congressId;
    }

    public UserSession getConference() {
        return session;
    }

    public UserSession getEvent() {
        return session;
    }

    public UserSession getCurrentEvent() {
        return session;
    }

    /**
     * A session must be set first, or this throws a NullPointerException.
     */
    public int getLanguageId() {
        return session.getLanguageId();
    }

    /**
     * Nothing to read: every provider hands the session in with the id.
     */
    public void ensureLoaded() {
    }

    /**
     * UserSession must be Serializable for this to compile.
     */
    public Serializable getConferenceData() {
        return session;
    }

    /**
     * A build made for one congress only hides the congress switching.
     */
    public boolean isCustomApp() {
        // Read from the build's boolean resource, so it is the same for every congress.
        return C4meApp.getAppResources().getBoolean(R.bool.custom_app);
    }
}
