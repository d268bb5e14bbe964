package actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
* Timed action that can repeat its payload at specific intervals
* and until a flag is triggered
* 
*
*/
abstract public class TimedAction extends Action {
	/** time left until the next payload */
	protected float timer = 0;
	/** set to true to end the action */
	protected boolean done = false;
	/** time to wait*/
	protected float duration;
	
	public TimedAction(float aDuration) {
		duration = aDuration;
	}
	
	@Override
	public boolean act(float delta) {
		// Because the timer starts at zero, the first act runs the payload at once. Each expiry
		// resets to the full duration, discarding any overshoot.
		if (timer <= 0) {
			timer = duration;
			onExpire();
		}
		timer -= delta;
		// done is read after the payload, so setDone inside onExpire ends the action on that act.
		return done;
	}
	
	/** method to repeat on expire */
	abstract public void onExpire();

	/**
	 * @param aDone the done to set
	 */
	public void setDone(boolean aDone) {
		done = aDone;
	}
}
