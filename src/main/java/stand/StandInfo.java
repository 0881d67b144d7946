/*
 * Holds one stand as read by StandLoader, which sets these package-private fields directly;
 * outside the package the class offers only getters. The persons and additional-info lists, the
 * representative and the map shape stay null when the database has no matching rows, rather than
 * being empty, so callers check for null before use.
 */
package stand;

import java.util.ArrayList;

import details.AdditionalInfo;
import details.StandRepresentative;
import map.MapShape;

/**
 * One stand as its description shows it; lists, representative and shape are null when absent.
 */
public class StandInfo {
    String name;
    String department;
    String description;
    String logoPath;
    String mapPath;
    ArrayList<AdditionalInfo> additionalInfo;
    ArrayList<StandContact> persons;
    StandRepresentative representative;
    MapShape mapShape;

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getMapPath() {
        return mapPath;
    }

    public ArrayList<AdditionalInfo> getAdditionalInfo() {
        return additionalInfo;
    }

    public ArrayList<StandContact> getPersons() {
        return persons;
    }

    public StandRepresentative getRepresentative() {
        return representative;
    }

    public MapShape getMapShape() {
        return mapShape;
    }
}
