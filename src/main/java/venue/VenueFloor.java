package venue;

/**
 * One floor plan of the venue: its name and image file.
 */
public class VenueFloor {
    private final String name;
    /**
     * The plan's image file, as stored in venue_floors.image_path.
     */
    private final String imagePath;

    public VenueFloor(String name, String imagePath) {
        this.name = name;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }
}
