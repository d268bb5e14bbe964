/*
 * Pairs an animation value with its time; the time is mutable, the value final.
 */
package render;

public class Keyframe<T> {
    public float time;
    public final T value;

    public Keyframe(float time, T val)
    {
        this.time = time;
        this.value = val;
    }
}
