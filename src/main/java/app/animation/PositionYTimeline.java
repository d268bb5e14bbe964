package app.animation;

import app.blend.Event;
import app.blend.HitPoint;
import app.blend.SkeletonModel;
import com.badlogic.gdx.utils.Array;

/** Translates a bone's {@link HitPoint#y} over time. */
public class PositionYTimeline extends CurveTimeline {
	final int entryIndex;
	
	public PositionYTimeline (int frameCount, int bezierCount, int boneIndex) {
		super(frameCount, bezierCount, Property.y.ordinal() + "|" + boneIndex);

		this.entryIndex = boneIndex;
	}

	@Override
	public void apply (SkeletonModel skeleton, float lastTime, float time, Array<Event> events, float alpha,
			Mix mix, Obstacle obstacle) {

		HitPoint bone = skeleton.bones.get(entryIndex);
		if (!bone.active) return;

		// Before the first frame, setup snaps y back to the setup pose, first blends toward it by
		// alpha, and other mixes leave y untouched.
		if (time < curves[0]) {
			switch (mix) {
			case setup:
				bone.y = bone.setup.y;
				return;
			case first:
				bone.y += (bone.setup.y - bone.y) * alpha;
			default:
				break;
			}
			return;
		}

		float l = curveValue(time);
		switch (mix) {
		case setup:
			bone.y = bone.setup.y + l * alpha;
			break;
		case first:
		case replace:
			// Blends current y toward setup plus curve offset; alpha 1 lands exactly on it.
			bone.y += (bone.setup.y + l - bone.y) * alpha;
			break;
		case add:
			bone.y += l * alpha;
		default:
			break;
		}
	}
}
