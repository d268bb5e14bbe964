/*
 * A serializable road point holding an anchor x,y plus left (lx,ly) and right (rx,ry) handles,
 * each mapped to a property name; copyFrom overwrites all six.
 */
package app.level;

import java.io.Serializable;

import json.Prop;

public class BezierPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	@Prop("x")
	public float x;
	@Prop("y")
	public float y;
	@Prop("lx")
	public float lx;
	@Prop("ly")
	public float ly;
	@Prop("rx")
	public float rx;
	@Prop("ry")
	public float ry;

	public BezierPoint() {
	}

	public void copyFrom(BezierPoint point) {
		x = point.x;
		y = point.y;
		lx = point.lx;
		ly = point.ly;
		rx = point.rx;
		ry = point.ry;
	}
}
