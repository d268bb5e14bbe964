/*
 * Holds one ball resource entry. load turns raw table values into a resource type, timings in
 * seconds and full image paths, and the getters expose these for playback.
 */
package app.ball2;

import game.util.GameUtil;

import java.util.Arrays;

public class BallResConfig {
	final public int id;
	BallResType type;
	String[] paths;
	boolean enabled;
	int durationMs;
	int loopCount;
	boolean reverse;

	float interval;

	public BallResConfig(int id) {
		this.id = id;
	}

	public float getInterval() {
		return interval;
	}

	public float getDuration() {
		return this.durationMs / 1000f;
	}

	public String[] getPaths() {
		return paths;
	}

	public int getDurationMs() {
		return durationMs;
	}

	public BallResType getType() {
		return type;
	}

	public void load(int type, int durationMs, int loop, boolean reverse, int interval, boolean enabled, String foldName, String[] resources) {
		this.type = BallResType.fromIndex(type);
		this.durationMs = durationMs;
		this.loopCount = loop;
		this.reverse = reverse;
		// The interval arrives in milliseconds, so 250 becomes 0.25 s. durationMs is kept raw and
		// is converted only in getDuration.
		this.interval = interval / 1000f;
		this.enabled = enabled;
		this.paths = new String[resources.length];
		for (int i = 0; i < this.paths.length; i++) {
			// With an empty foldName the files sit straight under the balls folder: resource a.png
			// gives image/game/balls/a.png, while folder fx gives image/game/balls/fx/a.png.
			if (foldName.isEmpty()) {
				this.paths[i] = GameUtil.concatStrings("image/game/balls", "/", resources[i]);
			} else {
				this.paths[i] = GameUtil.concatStrings("image/game/balls", "/", foldName, "/", resources[i]);
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isReverse() {
		return reverse;
	}

	/**
	 * Any count other than 1, including 0, counts as looping.
	 */
	public boolean isLooping() {
		return loopCount!=1;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return GameUtil.concatStrings("<BallResConfig>{id[", id, "] type[", type, "] res[", Arrays.toString(this.paths), "]}");
	}

}
