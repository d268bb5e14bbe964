/*
 * Evaluates a quadratic Bezier into one static Vector2 that every call reuses, so a result must be
 * copied before the next call.
 */
package exec;

import app.geometry.Vector2;

/**
 * Quadratic Bezier curve points.
 */
public class BezierCurve {
    private static final Vector2 tmp = new Vector2();

    /**
     * Point at t (0..1) on the curve from start over control to end. The result is a shared
     * vector, overwritten by the next call.
     */
    public static Vector2 point(float t, Vector2 start, Vector2 control, Vector2 end) {
        float u = 1 - t;
        // At t = 0.5 the weights are 0.25, 0.5 and 0.25.
        tmp.x = u * u * start.x + 2 * u * t * control.x + t * t * end.x;
        tmp.y = u * u * start.y + 2 * u * t * control.y + t * t * end.y;
        return tmp;
    }
}
