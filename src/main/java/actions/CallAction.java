package actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Action that calls {@link #invoke()} once when it acts and then finishes.
 *
 */
public class CallAction extends Action {
	
	@Override
	public boolean act(float delta) {
		invoke();
		// Returning true ends the action after a single call.
		return true;
	}
	
	/**
	 * Subclasses must override this; the base version throws a NullPointerException.
	 */
	public void invoke() {
		// not meant to be called on this class itself
		throw null;
	}
	
	@Override
	public String toString() {
		if (getActor() != null)
			return "CallAction[" + getActor().getClass().getSimpleName() + "]";
		else
			return "CallAction[Null]";
	}
}
