/*
 * Every curve move funnels into curveTo, which fills a pooled InterpolateAction with control and
 * end points, duration, align and easing; the rest are aliases with the same signature. flyTo
 * derives the control point from the actor's centre, and pulse attaches an endless fade loop to
 * the actor directly.
 */
package exec;

import actions.InterpolateAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Curved moves built on actions.InterpolateAction, plus small effects.
 * <p>
 * The curve moves all take (controlX, controlY, x, y, duration, align, interpolation): the actor's
 * align point travels from where it is when the action starts to (x, y), bending towards the
 * control point, which is given as an offset from that start. The various names are the ones the
 * callers use for this same move.
 */
public class ActionFactory {

    public static InterpolateAction curveTo(float controlX, float controlY, float x, float y, float duration, int align,
                                            Interpolation interpolation) {
        // Obtained from libGDX's action pool, so the object is reused after it finishes and should
        // not be held once it has run.
        InterpolateAction action = Actions.action(InterpolateAction.class);
        // Stored as given; per the class notes it is an offset from the start point, while the end
        // point is absolute.
        action.controlPoint.x = controlX;
        action.controlPoint.y = controlY;
        action.endPoint.x = x;
        action.endPoint.y = y;
        action.setDuration(duration);
        // align picks which point of the actor travels, for example 1, the centre in libGDX's
        // Align constants.
        action.setPointIndex(align);
        action.setInterpolation(interpolation);
        // Returned without being attached; callers add it to an actor, which starts it on the next
        // act.
        return action;
    }

    /**
     * b and the names below share curveTo's signature and pass their arguments through unchanged,
     * so a change to curveTo changes them all.
     */
    public static InterpolateAction b(float controlX, float controlY, float x, float y, float duration, int align,
                                      Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction curveMove(float controlX, float controlY, float x, float y, float duration, int align,
                                              Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction curveMoveTo(float controlX, float controlY, float x, float y, float duration, int align,
                                                Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction arcMoveTo(float controlX, float controlY, float x, float y, float duration, int align,
                                              Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction arcTo(float controlX, float controlY, float x, float y, float duration, int align,
                                          Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction wobble(float controlX, float controlY, float x, float y, float duration, int align,
                                           Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction easeMove(float controlX, float controlY, float x, float y, float duration, int align,
                                             Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction moveEased(float controlX, float controlY, float x, float y, float duration, int align,
                                              Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction moveAlong(float controlX, float controlY, float x, float y, float duration, int align,
                                              Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction moveFromOffset(float controlX, float controlY, float x, float y, float duration, int align,
                                                   Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    public static InterpolateAction flyIn(float controlX, float controlY, float x, float y, float duration, int align,
                                          Interpolation interpolation) {
        return curveTo(controlX, controlY, x, y, duration, align, interpolation);
    }

    /**
     * Flies the actor's centre to (x, y) in duration seconds on a curve that rises above the
     * straight line by a quarter of the distance, speeding up towards the end.
     */
    public static InterpolateAction flyTo(Actor actor, float x, float y, float duration) {
        // getX(1) and getY(1) read the centre, so dx and dy run from the centre to the target.
        float dx = x - actor.getX(1);
        float dy = y - actor.getY(1);
        // Example: from centre (0, 0) to (300, 400) the distance is 500 and the lift is 125, so
        // the control offset is (150, 325), the midpoint raised by 125.
        float lift = (float) Math.sqrt(dx * dx + dy * dy) / 4f;
        // Align 1 moves the centre; sineIn starts slow and speeds up towards the end.
        return curveTo(dx / 2f, dy / 2f + lift, x, y, duration, 1, Interpolation.sineIn);
    }

    /**
     * Makes the actor pulse until its actions are cleared: it fades to half alpha and back, each
     * half taking duration seconds.
     */
    public static Action pulse(Actor actor, float duration) {
        // forever repeats the two fades without end, and the action is also returned so a caller
        // can remove just this one.
        Action action = Actions.forever(Actions.sequence(Actions.alpha(0.5f, duration), Actions.alpha(1f, duration)));
        actor.addAction(action);
        return action;
    }
}
