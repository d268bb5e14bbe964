package app.geometry;

import com.badlogic.gdx.math.Interpolation;

/** The game's named easing curves, each one of libGDX's interpolations. */
public abstract class Easing extends Interpolation {
    public static final Interpolation DEFAULT = linear;
    public static final Interpolation SMOOTH = smooth;
    public static final Interpolation EASE_DOWN = pow2In;
    public static final Interpolation EASE_UP = pow2Out;
    public static final Interpolation EASE_SPRING = elasticOut;
    public static final Interpolation easeOut = pow2Out;
    public static final Interpolation smoothOut = sineOut;
    public static final Interpolation popIn = swingOut;
    public static final Interpolation popOut = swingIn;
    public static final Interpolation scaleEase = pow2Out;
    public static final Interpolation scaleUp = swingOut;
    public static final Interpolation scaleDown = pow2In;
    public static final Interpolation moveEase = sineOut;
    public static final Interpolation moveCurve = pow2;
    public static final Interpolation flyCurve = pow2In;
    public static final Interpolation curve = pow2;
    public static final Interpolation fadeCurve = fade;
    public static final Interpolation appear = fade;
}
