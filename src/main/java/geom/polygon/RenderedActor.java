package geom.polygon;

import app.blend.SkeletonConfig;
import app.blend.SkeletonContext;
import app.blend.SkeletonModel;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 每帧更新动画状态并应用到骨架的Actor
 */
public class RenderedActor extends Actor
{
	public RenderedActor(SkeletonContext mesh,SkeletonModel texture,SkeletonConfig batch)
	{
		this.mesh = mesh;
		this.texture = texture;
		this.batch = batch;
	}
	private SkeletonContext mesh;
	private SkeletonModel texture;
	SkeletonConfig batch;
	private boolean visible = true;
	@Override
	public void act(float dt)	{
		batch.update(dt);
		batch.apply(texture);		super.act(dt);
	}
	public SkeletonConfig getBatch() {
		return batch;
	}
	public SkeletonContext getMesh() {
		return mesh;
	}
	public SkeletonModel getTexture() {
		return texture;
	}
}
