/*
 * Holds one entry of other venue information as four strings fixed at construction; the getters
 * hand them back unchanged, and the class itself neither checks nor fills in a missing link or map
 * address.
 */
package data;

/**
 * One entry of other venue information, with an optional link and map address.
 */
public class VenueExtraInfo {
    private final String name;
    private final String description;
    private final String linkUrl;
    private final String mapUrl;

    public VenueExtraInfo(String name, String description, String linkUrl, String mapUrl) {
        this.name = name;
        this.description = description;
        this.linkUrl = linkUrl;
        this.mapUrl = mapUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMapUrl() {
        return mapUrl;
    }
}
