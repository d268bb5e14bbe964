/*
 * Moves a bone's x along a curve, looking the bone up by the stored index, skipping inactive bones
 * and blending the curve offset by mix mode.
 */
package app.animation;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Animation.MixBlend;
import com.esotericsoftware.spine.Animation.MixDirection;
import com.badlogic.gdx.utils.Array;

/** Translates a bone's {@link HitPoint#x} over time. */
public class PositionXTimeline extends CurveTimeline {
	final int entryIndex;
	
	public PositionXTimeline (int frameCount, int bezierCount, int boneIndex) {
		super(frameCount, bezierCount, Property.x.ordinal() + "|" + boneIndex);

		this.entryIndex = boneIndex;
	}

	@Override
	public void apply (Skeleton skeleton, float lastTime, float time, Array<Event> events, float alpha,
			MixBlend mix, MixDirection obstacle) {

		Bone bone = skeleton.getBones().get(entryIndex);
		if (!bone.isActive()) return;

		// Before curves[0], setup snaps x to the setup x, first eases toward it by alpha, and
		// other modes leave x as it is.
		if (time < curves[0]) {
			switch (mix) {
			case setup:
				bone.setX(bone.getData().getX());
				return;
			case first:
				bone.setX(bone.getX() + (bone.getData().getX() - bone.getX()) * alpha);
			default:
				break;
			}
			return;
		}

		float l = curveValue(time);
		switch (mix) {
		case setup:
			bone.setX(bone.getData().getX() + l * alpha);
			break;
		case first:
		case replace:
			// Eases toward setup x plus the offset, e.g. x 20, setup 10, offset 4, alpha 0.5 gives
			// 20 + (14 - 20) * 0.5 = 17.
			bone.setX(bone.getX() + (bone.getData().getX() + l - bone.getX()) * alpha);
			break;
		case add:
			bone.setX(bone.getX() + l * alpha);
		default:
			break;
		}
	}
}
