/*
 * Rebuilds a view frustum from an inverse projection-view matrix. update maps the eight corners of
 * the -1..1 cube through the matrix and stores them in corners. It then fits the six planes
 * through triples of those corners. The planes and corners are allocated once and overwritten on
 * each update.
 */
package app.geometry;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
// libGDX Plane takes libGDX vectors
import com.badlogic.gdx.math.Vector3;

public class Frustum {
	protected final static Vector3[] UNIT_CORNERS = new Vector3[] {
		new Vector3(-1, -1, -1), new Vector3(1, -1, -1), new Vector3(1, 1, -1), new Vector3(-1, 1, -1),
		new Vector3(-1, -1, 1), new Vector3(1, -1, 1), new Vector3(1, 1, 1), new Vector3(-1, 1, 1)};

	/**
	 * A flat x, y, z copy of UNIT_CORNERS, laid out for the float-array form of Matrix4.prj.
	 */
	protected final static float[] UNIT_CORNER_COORDS = new float[24];
	static {
		int cur = 0;
		for(int i = 0; i < UNIT_CORNERS.length; i++) {
			Vector3 c = UNIT_CORNERS[i];
			UNIT_CORNER_COORDS[ cur++ ] = c.x;
			UNIT_CORNER_COORDS[ cur++ ] = c.y;
			UNIT_CORNER_COORDS[ cur++ ] = c.z;
		}
	}

	public final Plane[] planes = new Plane[6];
	public final Vector3[] corners = new Vector3[] {
		new Vector3(), new Vector3(), new Vector3(), new Vector3(),
		new Vector3(), new Vector3(), new Vector3(), new Vector3()};

	protected final float[] tmpCoords = new float[24];
	private static final Vector3 tmpPoint = new Vector3();

	public Frustum() {
		for(int i = 0; i < 6; i++)
			this.planes[i] = new Plane(new Vector3(), 0);
	}

	public void update(Matrix4 inv) {
		// prj transforms in place, so the constant unit coordinates are copied first and stay
		// unchanged.
		System.arraycopy(UNIT_CORNER_COORDS, 0, tmpCoords, 0, UNIT_CORNER_COORDS.length);

		// Projects 8 points with stride 3, including the perspective divide.
		Matrix4.prj(inv.val, tmpCoords, 0, 8, 3);

		int cur = 0;
		for(int i = 0; i < 8; i++) {
			Vector3 c = this.corners[i];
			c.x = tmpCoords[ cur++ ];
			c.y = tmpCoords[ cur++ ];
			c.z = tmpCoords[ cur++ ];
		}

		// Corners 0-3 lie at z=-1 and 4-7 at z=1, so the planes are near, far, x=-1, x=1, y=1 and
		// y=-1 in that order. The point order in each triple sets which way that plane's normal
		// points.
		this.planes[0].set(this.corners[1], this.corners[0], this.corners[2]);
		this.planes[1].set(this.corners[4], this.corners[5], this.corners[7]);
		this.planes[2].set(this.corners[0], this.corners[4], this.corners[3]);
		this.planes[3].set(this.corners[5], this.corners[1], this.corners[6]);
		this.planes[4].set(this.corners[2], this.corners[3], this.corners[6]);
		this.planes[5].set(this.corners[4], this.corners[0], this.corners[1]);

	}

}
