package actions;

import app.skeleton.SkeletonActor;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Action that calls setAnimation on a SkeletonActor.
 *
 */
public class StateAction extends Action {
	/** target actor to update */
	protected SkeletonActor target;
	/** animation mode to set */
	protected int mode;
	/** true to set the state as enabled */
	protected boolean enabled;
	/** visible flag passed to the target */
	protected boolean visible;
	
	public static StateAction create(SkeletonActor aTarget, int aMode, boolean aEnabled, boolean aFix) {
		// Taken from the Actions pool; every field is set because a pooled instance may keep old
		// values.
		StateAction result = Actions.action(StateAction.class);
		result.setTarget(aTarget);
		result.setMode(aMode);
		result.setEnabled(aEnabled);
		// aFix becomes the visible flag passed to setAnimation.
		result.setVisible(aFix);
		return result;
	}

	/** Same as create: a pooled action that sets the animation when it runs. */
	public static StateAction setAnimation(SkeletonActor aTarget, int aMode, boolean aEnabled, boolean aVisible) {
		return create(aTarget, aMode, aEnabled, aVisible);
	}
	
	@Override
	public boolean act(float delta) {
		// target must be set before this runs; the action finishes after one call.
		target.setAnimation(mode, enabled, visible);
		return true;
	}

	/**
	 * @param aMode the animation to set
	 */
	public void setMode(int aMode) {
		mode = aMode;
	}

	/**
	 * @param aVisible the visible to set
	 */
	public void setVisible(boolean aVisible) {
		visible = aVisible;
	}
	
	/**
	 * @param aEnabled the enabled to set
	 */
	public void setEnabled(boolean aEnabled) {
		enabled = aEnabled;
	}
	
	/**
	 * @param aTarget the target to set
	 */
	public void setTarget(SkeletonActor aTarget) {
		target = aTarget;
	}

}
