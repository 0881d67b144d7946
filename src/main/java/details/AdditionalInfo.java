package details;

/**
 * One additional information entry of a stand; the fields are empty strings when not given.
 */
public class AdditionalInfo {
    private final String title;
    private final String content;
    private final String details;

    /**
     * Stores the values as given; keeping them empty rather than null is up to the caller.
     */
    public AdditionalInfo(String title, String content, String details) {
        this.title = title;
        this.content = content;
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDetails() {
        return details;
    }
}
