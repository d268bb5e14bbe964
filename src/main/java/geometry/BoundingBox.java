package geometry;

import app.geometry.Vector3;

import com.badlogic.gdx.graphics.Mesh;

import java.io.Serializable;

/** An axis-aligned box between a minimum and a maximum corner. */
public class BoundingBox implements Serializable {
	/**
	 * Stream id for Java serialization; changing it makes older serialized boxes unreadable.
	 */
	private static final long serialVersionUID = -1286036817192127343L;
	private static final Vector3 scratch = new Vector3();
	/** Minimum x, y and z coordinates. */
	public final Vector3 min = new Vector3();
	/** Maximum x, y and z coordinates. */
	public final Vector3 max = new Vector3();
	private final Vector3 center = new Vector3();
	private final Vector3 size = new Vector3();

	public BoundingBox() {
		reset();
	}

	/**
	 * With NaN, a > b is false, so max returns b and min returns a.
	 */
	static final float max(float a, float b) {
		return a > b ? a : b;
	}

	static final float min(float a, float b) {
		return a > b ? b : a;
	}

	/** Collapses the bounds to the origin.
	 * @return This bounding box for chaining. */
	public BoundingBox reset() {
		// Both corners become the origin, so later includePoint calls always keep the origin
		// inside. Example: reset, then include (2,4,6), gives min (0,0,0), max (2,4,6), center
		// (1,2,3) and size (2,4,6).
		return set(min.set(0, 0, 0), max.set(0, 0, 0));
	}

	/** Extends these bounds by the specified x, y and z.
	 * @param x The x
	 * @param y The y
	 * @param z The z
	 * @return This bounding box for chaining. */
	public BoundingBox expandBy(float x, float y, float z) {
		// min and max are updated first, and set then only refreshes center and size.
		return set(min.set(min(min.x, x), min(min.y, y), min(min.z, z)), max.set(max(max.x, x), max(max.y, y), max(max.z, z)));
	}

	/** Extends these bounds by the specified point; equal to
	 * <code>bounds.expandBy(point.x, point.y, point.z)</code>
	 * @param point The <code>Vector3</code> containing x, y, and z coordinates.
	 * @return This <code>BoundingBox</code> for chaining. */
	public BoundingBox includePoint(final Vector3 point) {
		return set(
			min.set(min(min.x, point.x), min(min.y, point.y), min(min.z, point.z)),
			max.set(Math.max(max.x, point.x), Math.max(max.y, point.y), Math.max(max.z, point.z)));
	}

	/** Copies the center of the box into the given vector. */
	public Vector3 relativeToCenter(final Vector3 point) {
		// Reflects the last set call: clear zeroes center without calling set.
		return point.set(center);
	}

	/** Copies the extent of the box into the given vector. */
	public Vector3 relativeToSize(final Vector3 point) {
		return point.set(size);
	}

	/** Empties the bounds: min becomes positive infinity, max negative infinity, center and size zero.
	 * @return This <code>BoundingBox</code> for chaining. */
	public BoundingBox clear() {
		// min above max marks an empty box, so the first included point becomes both corners.
		min.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
		max.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
		center.set(0, 0, 0);
		size.set(0, 0, 0);
		return this;
	}

	/** Sets the bounds to the box spanned by the two points and updates center and size.
	 * @return This <code>BoundingBox</code> for chaining. */
	public BoundingBox set(final Vector3 minimum, final Vector3 maximum) {
		// Corners are sorted per axis, so the arguments may be given in any order. Example:
		// (3,0,0) and (1,5,0) give min (1,0,0), max (3,5,0), center (2,2.5,0) and size (2,5,0).
		min.set((minimum.x < maximum.x ? minimum.x : maximum.x), (minimum.y < maximum.y ? minimum.y : maximum.y),
			(minimum.z < maximum.z ? minimum.z : maximum.z));
		max.set((minimum.x > maximum.x ? minimum.x : maximum.x), ((minimum.y > maximum.y ? minimum.y : maximum.y)),
			((minimum.z > maximum.z ? minimum.z : maximum.z)));
		center.set(min).add(max).scl(0.5f);
		size.set(max).sub(min);
		return this;
	}

	/** Scratch libGDX box for calculate; libGDX Mesh fills only its own box type. */
	private static final com.badlogic.gdx.math.collision.BoundingBox meshScratch =
		new com.badlogic.gdx.math.collision.BoundingBox();

	/** Sets the bounds to those of count indices (or vertices) of the mesh from offset.
	 * @return This <code>BoundingBox</code> for chaining. */
	public BoundingBox calculate(final Mesh mesh, final int offset, final int count) {
		mesh.calculateBoundingBox(meshScratch, offset, count);
		min.set(meshScratch.min.x, meshScratch.min.y, meshScratch.min.z);
		max.set(meshScratch.max.x, meshScratch.max.y, meshScratch.max.z);
		return set(min, max);
	}

	@Override
	public String toString() {
		return "[" + min + "|" + max + "]";
	}
}
