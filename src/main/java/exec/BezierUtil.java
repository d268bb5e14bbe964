/*
 * Evaluates a cubic Bezier with Bernstein weights into one static libGDX Vector2 that each call
 * overwrites.
 */
package exec;

import com.badlogic.gdx.math.Vector2;

/**
 * Cubic Bezier curve points.
 */
public class BezierUtil {
    private static final Vector2 tmp = new Vector2();

    /**
     * Point at t (0..1) on the cubic curve p0, p1, p2, p3 (anchors p0 and p3, handles p1 and p2).
     * The result is a shared vector, overwritten by the next call.
     */
    public static Vector2 cubicPoint(float t, Vector2 p0, Vector2 p1, Vector2 p2, Vector2 p3) {
        float u = 1 - t;
        // The four weights always sum to 1; at t = 0.5 they are 1/8, 3/8, 3/8 and 1/8.
        float a = u * u * u;
        float b = 3 * u * u * t;
        float c = 3 * u * t * t;
        float d = t * t * t;
        return tmp.set(a * p0.x + b * p1.x + c * p2.x + d * p3.x, a * p0.y + b * p1.y + c * p2.y + d * p3.y);
    }
}
