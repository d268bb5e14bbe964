package geometry;

import com.badlogic.gdx.math.Rectangle;

/**
 * An axis-aligned rectangle (x, y, width, height), as libGDX Rectangle.
 */
public class Bounds extends Rectangle {

    public Bounds() {
    }

    public Bounds(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
