package map;

import android.graphics.Point;

/**
 * A rectangular region of a map, by its position in map pixels.
 */
public class RectRegion {
    private final Point position;

    /**
     * Holds the given Point itself; later changes to it show through.
     */
    public RectRegion(Point position) {
        this.position = position;
    }

    public Point getPosition() {
        return position;
    }
}
