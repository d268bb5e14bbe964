/*
 * Serializable level road layout holding population and roll counts, one or two Bezier roads, a
 * spawn position and append points, each bound to a property name.
 */
package app.level;

import java.io.Serializable;

import json.Prop;

public class LevelRoadData implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	@Prop("pop")
	public int population;
	@Prop("qroll")
	public int rollCount;
	@Prop("road1")
	public BezierPoint[] primaryRoad;
	@Prop("road2")
	public BezierPoint[] secondaryRoad;
	@Prop("spos")
	public float[] spawnPos;
	@Prop("apoints")
	public RoadAppendPoint[] appendPoints;
	@Prop("tags")
	public String[] names;

	public LevelRoadData() {
		super();
	}

	public boolean hasSecondaryRoad() {
		return (this.secondaryRoad != null &&
				this.secondaryRoad.length > 0);
	}
	public boolean hasSpawnPos() {
		// Needs at least four floats; a shorter array counts as no spawn position.
		return	this.spawnPos != null && this.spawnPos.length > 3;
	}
}
