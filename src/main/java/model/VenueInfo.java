/*
 * Holds a congress venue's id, title, description and maps address, all fixed in the constructor;
 * the getters return them unchanged and the class does no checking or formatting of its own.
 */
package model;

/**
 * The congress's venue: title, description and its maps address.
 */
public class VenueInfo {
    private final int id;
    private final String title;
    private final String description;
    private final String mapsUrl;

    public VenueInfo(int id, String title, String description, String mapsUrl) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.mapsUrl = mapsUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMapsUrl() {
        return mapsUrl;
    }
}
