/*
 * One sample of a track: a time and a value of the track's type, null until set.
 */
package app.levelData;

public class Keyframe<T>
{
    public Keyframe()
    {

    }

    public float time;
    public T value = null;
}
