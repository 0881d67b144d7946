/*
 * Immutable value holding a sponsor's id, name, logo path and description, filled from one
 * sponsors row by SponsorQueries.
 */
package sponsors;

/**
 * A sponsor: name, logo file and description.
 */
public class Sponsor {
    /**
     * The same id is the key under which getSponsorsById stores this object.
     */
    private final int id;
    private final String name;
    private final String logoPath;
    private final String description;

    public Sponsor(int id, String name, String logoPath, String description) {
        this.id = id;
        this.name = name;
        this.logoPath = logoPath;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getDescription() {
        return description;
    }
}
