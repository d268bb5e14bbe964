/*
 * Immutable idle-behaviour entry for a ball: an effect with its time step and parameters, plus the
 * resource type, path, parameters and time step used to show it.
 */
package app.ball2;

import java.util.Arrays;

public class BallIdleConfig {
	final public int id;
	final public BallEffect effectType;
	final public float effectDeltaTime;
	final public int[] effectParams;

	final public BallResType resType;
	final public String resPath;
	final public int[] resParams;
	final public float resDeltaTime;

	/**
	 * The arrays are stored as given, so later changes by the caller show through here. toString
	 * prints their contents through Arrays.toString.
	 */
	public BallIdleConfig(int id, BallEffect effectType, float effectDeltaTime, int[] effectParams, BallResType resType, String resPath, int[] resParams, float resDeltaTime) {
		this.id = id;
		this.effectType = effectType;
		this.effectDeltaTime = effectDeltaTime;
		this.effectParams = effectParams;
		this.resType = resType;
		this.resPath = resPath;
		this.resParams = resParams;
		this.resDeltaTime = resDeltaTime;
	}

	@Override
	public String toString() {
		return "BallIdleConfig [id=" + id + ", effectType=" + effectType + ", effectDeltaTime=" + effectDeltaTime + ", effectParams=" + Arrays.toString(effectParams) + ", resType=" + resType + ", resPath=" + resPath + ", resParams=" + Arrays.toString(resParams) + ", resDeltaTime=" + resDeltaTime + "]";
	}

}
