package actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/***
 * Action that sets the touchable state of the actor when activated
 *
 */
public class SetTouchableAction extends Action {
	/** new touchable state */
	public boolean touchable;
	
	public SetTouchableAction(boolean aTouchable) {
		touchable = aTouchable;
	}
	
	@Override
	public boolean act(float delta) {
		// Only Container actors are changed; others are ignored, and the action always ends after
		// one act. A container that is not touchable still passes touches on to its children.
		if (actor != null && actor instanceof Group) {
			((Group) actor).setTouchable(touchable ? Touchable.enabled : Touchable.childrenOnly);
		}
		return true;
	}

}
