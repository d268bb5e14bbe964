package actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

/***
 * Action that sets whether the group is drawn transformed (with its scale and rotation) when
 * activated; the callers end a scale animation with it
 *
 */
public class SetTouchableAction extends Action {
	/** new transform state */
	public boolean transform;
	
	public SetTouchableAction(boolean aTransform) {
		transform = aTransform;
	}
	
	@Override
	public boolean act(float delta) {
		// Only groups are changed; other actors are ignored, and the action always ends after
		// one act.
		if (actor != null && actor instanceof Group) {
			((Group) actor).setTransform(transform);
		}
		return true;
	}

}
