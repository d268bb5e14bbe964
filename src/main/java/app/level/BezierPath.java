package app.level;

import app.geometry.Vec2;
import exec.BezierUtil;
import exec.ObjectList;

public class BezierPath extends BezierPoint {
	private static final long serialVersionUID = -4092047941582848348L;
	/**
	 * These control points are shared by all instances and are overwritten by every subdivide
	 * call.
	 */
	private static final Vec2 startAnchor = new Vec2();
	private static final Vec2 startHandle = new Vec2();
	private static final Vec2 endHandle = new Vec2();
	private static final Vec2 endAnchor = new Vec2();
	private BezierPath prev;
	private BezierPath next;
	private final ObjectList<Vec2> samples = new ObjectList<>();
	private Vec2 scratchA = new Vec2();
	private Vec2 scratchB = new Vec2();
	private Vec2 scratchC = new Vec2();

	public BezierPath() {
		super();
	}

	public ObjectList<Vec2> getSamples() {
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
		// A point with no next keeps an empty sample list.
		samples.clear();
		final Vec2 lastPoint = new Vec2();
		if (next != null) {
			startAnchor.set(x, y);
			startHandle.set(rx, ry);
			endHandle.set(next.lx, next.ly);
			endAnchor.set(next.x, next.y);
			// The length is estimated from the control polygon, which is never shorter than the
			// curve itself.
			float pathLen = 0.0f;
			pathLen += Vec2.vectorLength(rx - x, ry - y);
			pathLen += Vec2.vectorLength(next.lx - rx, next.ly - ry);
			pathLen += Vec2.vectorLength(next.x - next.lx, next.y - next.ly);
			float sampleDist = 8;
			float pathSampleCnt = pathLen / sampleDist;
			// For example, a polygon 1200 long would need 150 steps, so it is capped at 100 steps
			// and the spacing widens to 12.
			if (pathSampleCnt > 100) {
				pathSampleCnt = 100;
				sampleDist = pathLen / pathSampleCnt;
			}
			// The spacing is squared so it can be compared with squared distances without taking a
			// square root.
			sampleDist *= sampleDist;
			lastPoint.set(x, y);
			samples.add(new Vec2(x, y));
			// The start anchor is always the first sample. Under 8 units of length, it is the only
			// sample, and the end anchor is never added here.
			for (int i = 1; i < pathSampleCnt; i++) {
				float v = i / pathSampleCnt;
				Vec2 sp = BezierUtil.cubicPoint(v, startAnchor, startHandle, endHandle, endAnchor);
				float distSq = Vec2.vectorLengthSquared(sp.x - lastPoint.x, sp.y - lastPoint.y);
				if (!(distSq < sampleDist)) {
					samples.add(new Vec2(sp));
					lastPoint.set(sp);
				}
			}
		}
	}
}
