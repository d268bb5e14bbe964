package actions;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.util.GameUtil;

/**
 * Action that keeps an actor positioned relative to a target actor, allowing
 * the object to "follow".
 *
 */
public class FollowAction extends Action {
	/** target actor to track */
	public Actor target;
	/** offset from the target */
	public float offsetX;
	/** offset from the target */
	public float offsetY;
	/** true to apply the track in stage coordinates */
	public boolean syncTarget;
	/** alignment of the source point on the target */
	public int targetAlign;
	/** alignment of the source point on the tracker actor */
	public int alignment;
	
	/**
	 * Creates a new instance rather than one from the Actions pool.
	 */
	public static FollowAction create(Actor aTarget, boolean aSyncTarget) {
		FollowAction result = new FollowAction();
		result.init(aTarget, aSyncTarget);
		return result;
	}
	
	/**
	 * Takes an instance from the Actions pool, tracking aTarget centre to centre.
	 */
	public static FollowAction follow(Actor aTarget, boolean aSyncTarget) {
		FollowAction result = Actions.action(FollowAction.class);
		result.init(aTarget, aSyncTarget);
		return result;
	}

	@Override
	public boolean act(float delta) {
		// Follows without end while the target is attached; finishes once the target is null or
		// has no parent.
		if (target != null && target.getParent() != null) {
			updatePosition();
			return false;
		}
		return true;
	}
	
	public void updatePosition() {
		// Shared scratch vector; its value is only valid until the next user overwrites it.
		Vector2 aux = GameUtil.tempVector;
		aux.set(target.getX(targetAlign), target.getY(targetAlign));
		// Both the target and this actor must have parents here; the point is passed through each
		// parent's coordinate conversion.
		if (syncTarget) {
			// Go back to stage coordinates.
			target.getParent().localToStageCoordinates(aux);
			// Return a poststage coordinate value.
			actor.getParent().stageToLocalCoordinates(aux);
		}
		actor.setPosition(aux.x + offsetX, aux.y + offsetY, alignment);
	}
	
	/** Configures the action to track the provided object.
	 * The target objects position is fetch by calling getX/Y on the object, so anything extending actor can be tracked
	 * by this action.
	 * @param aTarget Actor to track.
	 * @param aSyncTarget <code>true</code> to convert the target's position between the parents' coordinate systems.
	 * @param aTargetAlign Point on the tracked object used as reference for the movement (e.g. BOTTOM|LEFT)
	 * @param aAlignment Point on the tracker object (e.g. CENTER). */ 
	public void set(Actor aTarget, boolean aSyncTarget, int aTargetAlign, int aAlignment, float aOffsetX, float aOffsetY) {
		target = aTarget;
		syncTarget = aSyncTarget;
		targetAlign = aTargetAlign;
		alignment = aAlignment;
		offsetX = aOffsetX;
		offsetY = aOffsetY;
	}
	
	public void init(Actor aTarget, boolean aSyncWithTarget) {
		set(aTarget, aSyncWithTarget, 1, 1, 0, 0);
	}
}
