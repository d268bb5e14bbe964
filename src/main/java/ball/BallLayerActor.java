package ball;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class BallLayerActor extends Group {
	public final BallLayer layer;

	public BallLayerActor(BallLayer layer, float originX, float originY) {
		super();
		setTransform(false);
		setPosition(originX, originY);

		setLoopCount(1);

		this.layer = layer;
		// onInit runs inside this constructor, before subclass field initializers.
		onInit();
	}

	protected abstract void onInit();

	public abstract void update(float delta);
}
