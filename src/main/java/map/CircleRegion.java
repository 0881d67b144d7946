package map;

import android.graphics.Point;

/**
 * A circular region of a map, by its centre in map pixels.
 */
public class CircleRegion {
    private final Point center;

    /**
     * Holds the given Point itself; later changes to it show through.
     */
    public CircleRegion(Point center) {
        this.center = center;
    }

    public Point getCenter() {
        return center;
    }
}
