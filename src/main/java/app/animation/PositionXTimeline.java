package app.animation;

import app.blend.Event;
import app.blend.HitPoint;
import app.blend.SkeletonModel;
import com.badlogic.gdx.utils.Array;

/** Translates a bone's {@link HitPoint#x} over time. */
public class PositionXTimeline extends CurveTimeline {
	final int entryIndex;
	
	public PositionXTimeline (int frameCount, int bezierCount, int boneIndex) {
		super(frameCount, bezierCount, Property.x.ordinal() + "|" + boneIndex);

		this.entryIndex = boneIndex;
	}

	@Override
	public void apply (SkeletonModel skeleton, float lastTime, float time, Array<Event> events, float alpha,
			Mix mix, Obstacle obstacle) {

		HitPoint bone = skeleton.bones.get(entryIndex);
		if (!bone.active) return;

		// Before the first frame, setup snaps x back to the setup pose, first blends toward it by
		// alpha, and other mixes leave x untouched.
		if (time < curves[0]) {
			switch (mix) {
			case setup:
				bone.x = bone.setup.x;
				return;
			case first:
				bone.x += (bone.setup.x - bone.x) * alpha;
			default:
				break;
			}
			return;
		}

		float l = curveValue(time);
		switch (mix) {
		case setup:
			bone.x = bone.setup.x + l * alpha;
			break;
		case first:
		case replace:
			// Blends current x toward setup plus curve offset; alpha 1 lands exactly on it.
			bone.x += (bone.setup.x + l - bone.x) * alpha;
			break;
		case add:
			bone.x += l * alpha;
		default:
			break;
		}
	}
}
