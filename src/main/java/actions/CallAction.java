package actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Action that calls {@link #invoke()} once when it acts and then finishes.
 *
 */
public class CallAction extends Action implements Runnable {
	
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
	
	/** Calls {@link #invoke()}, so the action can also be run as a Runnable (Actions.run). */
	@Override
	public void run() {
		invoke();
	}

	@Override
	public String toString() {
		if (getActor() != null)
			return "CallAction[" + getActor().getClass().getSimpleName() + "]";
		else
			return "CallAction[Null]";
	}
}
