package ball;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class BallLayerActor extends Group {
	public final BallLayer layer;

	public BallLayerActor(BallLayer layer, float originX, float originY) {
		super();
		setTransform(false);
		// Callers (RalsaTixLayer.createLayer) pass the ball's width and height here, and every
		// onInit sizes its picture from getWidth()/getHeight().
		setSize(originX, originY);

		setOrigin(1);

		this.layer = layer;
		// onInit runs inside this constructor, before subclass field initializers.
		onInit();
	}

	/** Adds a child that shows this layer. */
	protected void addToLayer(Actor actor) {
		addActor(actor);
	}

	protected abstract void onInit();

	public abstract void update(float delta);
}
