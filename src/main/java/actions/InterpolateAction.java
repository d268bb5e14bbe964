package actions;

import app.geometry.Vector2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import exec.BezierCurve;

import game.util.GameUtil;

/***
 * Action that interpolates the positions of the target object on a bezier curve between two points.
 * The positions may be placed on any alignable point of the actor such as its bounding box.
 *
 */
public class InterpolateAction extends TemporalAction {
	/** initial position */
	public final Vector2 startPoint = new Vector2();
	/** control point that determines the trajectory of the interpolation */
	public final Vector2 controlPoint = new Vector2();
	/** destination position */
	public final Vector2 endPoint = new Vector2();
	
	protected int pointIndex = 1;
	
	@Override
	public void begin() {
		startPoint.set(actor.getX(pointIndex), actor.getY(pointIndex));
		// controlPoint is held as an offset from the start until here and becomes absolute.
		// Calling this twice without reset adds the start twice.
		controlPoint.add(startPoint);
	}
	
	/** Same as begin: reads the start point from the actor. */
	public void captureStart() {
		begin();
	}

	/** Sets the actor to move; for use without adding the action to it. */
	public void attach(Actor anActor) {
		setActor(anActor);
	}

	/** Same as setInterpolation. */
	public void setEasing(Interpolation anInterpolation) {
		setInterpolation(anInterpolation);
	}

	@Override
	protected void update(float percent) {
		interpolate(percent);
	}

	public void interpolate(float percent) {
		float x;
		float y;
		
		// The exact end points are used at 0 and 1 so the actor lands on them without curve
		// rounding.
		if (percent == 0) {
			x = startPoint.x;
			y = startPoint.y;
		} else if (percent == 1) {
			x = endPoint.x;
			y = endPoint.y;
		} else {
			Vector2 position = BezierCurve.point(percent, startPoint, controlPoint, endPoint);
			x = position.x;
			y = position.y;
		}
		
		actor.setPosition(x, y, pointIndex);
	}
	
	public void setPointIndex(int aPointIndex) {
		pointIndex = aPointIndex;
	}
	
	public void setTime(float aTime, float aDuration) {
		// Cap to a value in the range [0..1]
		float timePercentage = 1.0f;
		// A zero duration jumps straight to the end point.
		if(aDuration != 0.0f)
		{
			timePercentage = GameUtil.tempPoolB.clamp(0.0f, 1.0f, aTime / aDuration);
		}
		
		// Calculate eased value
		if (getInterpolation() != null)
			interpolate(getInterpolation().apply(timePercentage));
		else
			interpolate(timePercentage);
	}
	
	@Override
	public void reset() {
		super.reset();
		// Restores the defaults so a reused instance starts with a zero offset and point index 1.
		pointIndex = 1; 
		controlPoint.set(0.0f, 0.0f);
	}
}
