package actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Action that interpolates a value to be displayed in a numeric label
 *   
 */
public class IntInterpolateAction extends Action {
	/** target label that holds the value to update */
	public Label target;
	/** initial value of the field */
	public int startValue;
	/** value to transition to in the field */
	public int endValue;
	/** time to animate */
	public float duration;
	/** internal timer used for updating the main animation */
	public float elapsed;
	
	public IntInterpolateAction(Label aTarget, int aStartValue, int aEndValue, float aDuration) {
		target = aTarget;
		startValue = aStartValue;
		endValue = aEndValue;
		duration = aDuration;
	}
	
	@Override
	public boolean act(float delta) {
		// Intermediate values are rounded, and the last step sets endValue exactly so rounding
		// cannot leave it off by one.
		float percentage = (elapsed / duration);
		if (percentage > 1) {
			percentage = 1;
		}
		target.setText(startValue + MathUtils.round((endValue - startValue) * percentage));
		if (percentage >= 1) {
			target.setText(endValue);
			return true;
		}
		// elapsed grows after the value is set, so the first act shows startValue and the end is
		// shown one act after duration is reached.
		elapsed += delta;
		return false;
	}
}
