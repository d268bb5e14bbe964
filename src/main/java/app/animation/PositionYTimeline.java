/*
 * Moves a bone's y along a curve: apply fetches the bone at the stored index, returns early for
 * inactive bones, and mixes the curve offset by blend mode.
 */
package app.animation;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Animation.MixBlend;
import com.esotericsoftware.spine.Animation.MixDirection;
import com.badlogic.gdx.utils.Array;

/** Translates a bone's {@link HitPoint#y} over time. */
public class PositionYTimeline extends CurveTimeline {
	final int entryIndex;
	
	public PositionYTimeline (int frameCount, int bezierCount, int boneIndex) {
		super(frameCount, bezierCount, Property.y.ordinal() + "|" + boneIndex);

		this.entryIndex = boneIndex;
	}

	@Override
	public void apply (Skeleton skeleton, float lastTime, float time, Array<Event> events, float alpha,
			MixBlend mix, MixDirection obstacle) {

		Bone bone = skeleton.getBones().get(entryIndex);
		if (!bone.isActive()) return;

		// Earlier than curves[0], setup resets y to the setup y, first moves it toward the setup y
		// by alpha, and any other mode keeps y.
		if (time < curves[0]) {
			switch (mix) {
			case setup:
				bone.setY(bone.getData().getY());
				return;
			case first:
				bone.setY(bone.getY() + (bone.getData().getY() - bone.getY()) * alpha);
			default:
				break;
			}
			return;
		}

		float l = curveValue(time);
		switch (mix) {
		case setup:
			// Setup ignores the current y, e.g. setup 5, offset 8, alpha 0.25 gives 7.
			bone.setY(bone.getData().getY() + l * alpha);
			break;
		case first:
		case replace:
			bone.setY(bone.getY() + (bone.getData().getY() + l - bone.getY()) * alpha);
			break;
		case add:
			// Add stacks on the current y, e.g. y 7, offset 8, alpha 0.5 gives 11.
			bone.setY(bone.getY() + l * alpha);
		default:
			break;
		}
	}
}
