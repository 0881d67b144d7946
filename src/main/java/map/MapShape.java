/*
 * Describes where a stand lies on a map: a type tag plus lists of circles and rectangles. The
 * getters return the lists themselves, so adding to them changes the shape, and the type is not
 * checked against which list holds entries.
 */
package map;

import java.util.ArrayList;

/**
 * Where a stand is on the map: circles or rectangles.
 */
public class MapShape {
    public enum ShapeType { CIRCLE, RECTANGLE }

    private final ShapeType type;
    private final ArrayList<CircleRegion> circles = new ArrayList<>();
    private final ArrayList<RectRegion> rectangles = new ArrayList<>();

    public MapShape(ShapeType type) {
        this.type = type;
    }

    public ShapeType getType() {
        return type;
    }

    public ArrayList<CircleRegion> getCircles() {
        return circles;
    }

    public ArrayList<RectRegion> getRectangles() {
        return rectangles;
    }
}
