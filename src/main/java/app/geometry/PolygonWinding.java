/*
 * Tells a flat x,y polygon's winding from the sign of its shoelace sum; a negative sum counts as
 * clockwise.
 */
package app.geometry;

public final class PolygonWinding {
	private static final Vector2 scratchA = new Vector2();
	private static final Vector2 scratchB = new Vector2();
	private static final Vector2 scratchC = new Vector2();

	public static boolean isClockwise (float[] polygon, int offset, int length) {
		// Fewer than two points gives no winding.
		if (length <= 2) return false;

		float area = 0;
		int s = offset + length;
		// Starting from the last point closes the polygon; for (0,0),(0,1),(1,0) the terms are 0,
		// 0 and -1, so it is clockwise.
		int prevOffset = s - 2;
		float p1x = polygon[prevOffset];
		float p1y = polygon[prevOffset + 1];

		for (int i = offset; i <= prevOffset; i += 2) {
			float p2x = polygon[i];
			float p2y = polygon[i + 1];
			area += p1x * p2y - p1y * p2x;
			p1x = p2x;
			p1y = p2y;
		}

		return area < 0;
	}
}
