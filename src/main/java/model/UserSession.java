package model;

import java.io.Serializable;
import java.util.Map;

/**
 * One congress the app holds, as stored in the "congresses" preferences (Gson); its data lives in
 * the database named after its id.
 */
public class UserSession implements Serializable {
    /**
     * Filled by Gson from stored JSON, so there is no constructor or setter.
     */
    private int congressId;
    private String name;
    private int languageId;
    private Map<String, String> properties;

    public int getCongressId() {
        return congressId;
    }

    public int getId() {
        return congressId;
    }

    public String getName() {
        return name;
    }

    public int getLanguageId() {
        return languageId;
    }

    /**
     * Derived from the id, e.g. id 12 gives "congress_12"; two sessions with one id share a
     * database.
     */
    public String getDatabaseName() {
        return "congress_" + congressId;
    }

    /**
     * The same name as getDatabaseName: screens open the congress's database under either.
     */
    public String getConferenceName() {
        return getDatabaseName();
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
