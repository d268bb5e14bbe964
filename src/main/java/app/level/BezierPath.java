/*
 * A point of a chained cubic Bezier road, linked to its neighbours, that flattens the segment to
 * the next point into sample positions. subdivide combines this point's anchor and right handle
 * with the next point's left handle and anchor. Its static scratch vectors are shared by all
 * instances.
 */
package app.level;

import com.badlogic.gdx.math.Vector2;
import exec.BezierUtil;
import com.badlogic.gdx.utils.Array;

public class BezierPath extends BezierPoint {
	private static final long serialVersionUID = -4092047941582848348L;
	private static final Vector2 startAnchor = new Vector2();
	private static final Vector2 startHandle = new Vector2();
	private static final Vector2 endHandle = new Vector2();
	private static final Vector2 endAnchor = new Vector2();
	private BezierPath prev;
	private BezierPath next;
	private final Array<Vector2> samples = new Array<>();
	private Vector2 scratchA = new Vector2();
	private Vector2 scratchB = new Vector2();
	private Vector2 scratchC = new Vector2();

	public BezierPath() {
		super();
	}

	public Array<Vector2> getSamples() {
		return samples;
	}

	public void setPrevious(BezierPath previous) {
		prev = previous;
	}

	public void setNext(BezierPath n) {
		next = n;
	}

	// Samples the cubic curve towards the next point roughly every 8 units
	// (at most 100 steps), skipping samples closer than that spacing.
	public void subdivide() {
		samples.clear();
		final Vector2 lastPoint = new Vector2();
		// With no next point the sample list stays empty.
		if (next != null) {
			startAnchor.set(x, y);
			startHandle.set(rx, ry);
			endHandle.set(next.lx, next.ly);
			endAnchor.set(next.x, next.y);
			float pathLen = 0.0f;
			// The control-polygon length, an upper bound on arc length, sets the step count. For
			// example, 400 units gives 50 steps, while 1600 would give 200, so it is capped at 100
			// and the spacing becomes 16.
			pathLen += Vector2.len(rx - x, ry - y);
			pathLen += Vector2.len(next.lx - rx, next.ly - ry);
			pathLen += Vector2.len(next.x - next.lx, next.y - next.ly);
			float sampleDist = 8;
			float pathSampleCnt = pathLen / sampleDist;
			if (pathSampleCnt > 100) {
				pathSampleCnt = 100;
				sampleDist = pathLen / pathSampleCnt;
			}
			// Squared, so the loop compares squared distances without square roots.
			sampleDist *= sampleDist;
			lastPoint.set(x, y);
			samples.add(new Vector2(x, y));
			for (int i = 1; i < pathSampleCnt; i++) {
				float v = i / pathSampleCnt;
				Vector2 sp = BezierUtil.cubicPoint(v, startAnchor, startHandle, endHandle, endAnchor);
				float distSq = Vector2.len2(sp.x - lastPoint.x, sp.y - lastPoint.y);
				if (!(distSq < sampleDist)) {
					samples.add(new Vector2(sp));
					lastPoint.set(sp);
				}
			}
		}
	}
}
