package sponsors;

/**
 * A sponsor's place in a group, with what the group says of it.
 */
public class SponsorEntry {
    private final int sponsorId;
    /**
     * Read from sponsor_entries, apart from the sponsor's own description in sponsors.
     */
    private final String description;

    public SponsorEntry(int sponsorId, String description) {
        this.sponsorId = sponsorId;
        this.description = description;
    }

    public int getSponsorId() {
        return sponsorId;
    }

    public String getDescription() {
        return description;
    }
}
