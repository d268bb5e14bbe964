/*
 * A serializable point placed along a road, holding a type id, name, parameter text and x,y
 * position, each mapped to a property name.
 */
package app.level;

import java.io.Serializable;

import json.Prop;

public class RoadAppendPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	@Prop("tid")
	public int typeId;
	@Prop("name")
	public String name;
	@Prop("param")
	public String param;
	@Prop("x")
	public float x;
	@Prop("y")
	public float y;

	@Override
	public String toString() {
		return String.format("RoadAppendPointData [typeId=%s, name=%s, param=%s, x=%s, y=%s]", new Object[] { typeId, name, param, x, y });
	}
}
