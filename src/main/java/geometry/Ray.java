/*
 * Represents a ray by its origin and direction. The two-argument constructor copies both vectors
 * and normalizes the direction; the empty constructor leaves them as freshly constructed vectors.
 */
package geometry;

import app.geometry.Vector3;

import java.io.Serializable;

/**
 * 射线
 */
public class Ray implements Serializable {
    private static final long serialVersionUID = -620692054835390878L;
    static Vector3 tmp = new Vector3();

    /**
     * 起点
     */
    public final Vector3 origin=new Vector3();

    /**
     * 方向,单位向量
     */
    public final Vector3 direction=new Vector3();

    public Ray() {
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) return true;
        // Requires the exact same class, so a subclass instance never equals a plain Ray.
        if (obj == null||obj.getClass()!=getClass()) return false;

        Ray r= (Ray) obj;
        return direction.equals(r.direction)&&origin.equals(r.origin);
    }

    @Override
    public int hashCode() {
        return ((73+direction.hashCode())*73)+origin.hashCode();
    }

    @Override
    public String toString() {
        return "ray ["+origin+":"+direction+"]";
    }

    public Ray(Vector3 origin, Vector3 direction) {
        this.origin.set(origin);
        // nor() rescales the copied direction to unit length, as the direction field requires.
        this.direction.set(direction).nor();
    }
}
