/*
 * Extends spine's CurveTimeline1 so subclasses in this package can read the frame array and
 * evaluate the curve through curveValue.
 */
package app.animation;

import com.esotericsoftware.spine.Animation;

/**
 * Base of the project's one-value timelines: spine's one-value curve timeline, with the frame table
 * and the curve lookup open to subclasses in this package.
 */
public abstract class CurveTimeline extends Animation.CurveTimeline1 {
    /** The frame table, time then value for each frame, so curves[0] is the first frame's time. */
    protected final float[] curves;

    public CurveTimeline(int frameCount, int bezierCount, String propertyId) {
        super(frameCount, bezierCount, propertyId);
        // Captured once in the constructor, after super has allocated the frames.
        this.curves = getFrames();
    }

    /** The timeline's value at time, following each frame's curve. */
    protected float curveValue(float time) {
        // Delegates to CurveTimeline1.getCurveValue, which interpolates between frames using each
        // frame's curve type.
        return getCurveValue(time);
    }
}
