package data;

/**
 * A kind of other venue information (transport, accommodation, ...).
 */
public class InfoType {
    private final int id;
    private final String description;

    /**
     * Stores both values as given, with no checks.
     */
    public InfoType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
