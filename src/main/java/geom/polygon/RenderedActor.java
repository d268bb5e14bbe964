/*
 * An actor that, each frame, advances its AnimationState by the frame delta and applies the result
 * to its Skeleton before running the base actor's actions. The SkeletonRenderer is only stored and
 * returned by a getter; this class does not draw.
 */
package geom.polygon;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 每帧更新动画状态并应用到骨架的Actor
 */
public class RenderedActor extends Actor
{
	public RenderedActor(SkeletonRenderer mesh,Skeleton texture,AnimationState batch)
	{
		this.mesh = mesh;
		this.texture = texture;
		this.batch = batch;
	}
	private SkeletonRenderer mesh;
	private Skeleton texture;
	AnimationState batch;
	private boolean visible = true;
	@Override
	public void act(float dt)	{
		// Updating before applying makes the posed skeleton reflect the new animation time;
		// super.act then runs any actions attached to the actor.
		batch.update(dt);
		batch.apply(texture);		super.act(dt);
	}
	public AnimationState getBatch() {
		return batch;
	}
	public SkeletonRenderer getMesh() {
		return mesh;
	}
	public Skeleton getTexture() {
		return texture;
	}
}
