/*
 * Describes a level element built from config values: its icon, the ball types it collects, and
 * how its animation is drawn. The constructor falls back to the icon path when no animation path
 * is given. It reads a comma-separated resource string whose meaning depends on the animation
 * type: a frame range with optional duration, or a spine start and end. getResources loads the
 * frame regions lazily and keeps them.
 */
package app.level;

import app.ball2.AnimeResType;
import app.config.ConfigNode;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.ParseUtil;

import java.util.Arrays;

public class OtherElemData {
	public final int elemId;
	public final String iconPath;
	public final int[] collectBallIds;
	public final int collectCountMult;
	public final String animePath;
	public final AnimeResType animeResType;
	public final float animeScaleBase;
	int spineStart;
	int spineEnd;
	float frameDuration;
	int frameStart;
	int frameEnd;

	TextureRegion[] resources;

	public OtherElemData(int elemID, String iconPath,
			int[] collectBallIDs, int collectCount,
			String animePath, int animeResType, String animeResStr, float animeBaseScale) {
		elemId = elemID;
		this.iconPath = iconPath;
		collectBallIds = collectBallIDs;
		collectCountMult = collectCount;
		if (GameUtil.isEmptyString(animePath)) {
			this.animePath = iconPath;
		} else {
			this.animePath = animePath;
		}
		animeScaleBase = animeBaseScale;
		this.animeResType = AnimeResType.fromId(animeResType);
		switch (this.animeResType) {
			case Frame:
				if (!GameUtil.isEmptyString(animeResStr)) {
					ConfigNode jstr = new ConfigNode(animeResStr, ",");
					int cnt = jstr.childCount();
					// Two entries are start and end with the default 0.08 duration; three entries
					// add the duration, so 3,7,0.1 gives frames 3 to 7 at 0.1. Other counts leave
					// all three fields at 0.
					if (cnt == 2) {
						frameDuration = 0.08f;
						frameStart = jstr.getOrDefault(0, 0).intValue();
						frameEnd = jstr.getOrDefault(1, 0).intValue();
					} else if (cnt == 3) {
						frameDuration = jstr.getOrDefault(2, 0.08f).floatValue();
						frameStart = jstr.getOrDefault(0, 0).intValue();
						frameEnd = jstr.getOrDefault(1, 0).intValue();
					}
				}
				break;
			case Spine:
				if (!GameUtil.isEmptyString(animeResStr)) {
					ConfigNode jstr = new ConfigNode(animeResStr, ",");
					int cnt = jstr.childCount();
					// Two entries give start and end; a single entry serves as both, so 4 gives
					// start and end 4. Other counts leave both at 0.
					if (cnt == 2) {
						spineStart = jstr.getOrDefault(0, 0).intValue();
						spineEnd = jstr.getOrDefault(1, 0).intValue();
					} else if (cnt == 1) {
						spineStart = jstr.getOrDefault(0, 0).intValue();
						spineEnd = spineStart;
					}
				}
				break;
			default:
				break;
		}
	}

	public float getFrameDuration() {
		return frameDuration;
	}

	public TextureRegion[] getResources() {
		if (resources == null) {
			// Frames are inclusive, so start 3 and end 7 gives 5 regions. A count of one or less
			// returns null and caches nothing, so the check repeats on later calls.
			int resCount = frameEnd - frameStart + 1;
			if (resCount <= 1) {
				return resources;
			}
			resources = new TextureRegion[resCount];
			for (int i = frameStart; i <= frameEnd; i++) {
				// Each region name is the animation path formatted with the frame number, and is
				// stored from index 0.
				resources[i - frameStart] = ResourceManager.getLoader().findRegion(
						ParseUtil.formatEnglish(animePath, i));
			}
		}
		return resources;
	}

	public int getSpineEnd() {
		return spineEnd;
	}

	public int getSpineStart() {
		return spineStart;
	}

	public boolean collectsBall(RalsaTix ball) {
		for (int i = 0; i < collectBallIds.length; i++) {
			if (ball.getBallType() == collectBallIds[i]) {
				return true;
			}
		}
		return false;
	}

	public boolean isSingleFrame() {
		return frameEnd == frameStart;
	}

	@Override
	public String toString() {
		return String.format("LevelOtherElemData [elemID=%s, iconPath=%s, collectBallIds=%s, collectCountMult=%s, animePath=%s, animeResType=%s, animeScaleBase=%s]", new Object[] { elemId, iconPath, Arrays.toString(collectBallIds), collectCountMult, animePath, animeResType, animeScaleBase });
	}
}
