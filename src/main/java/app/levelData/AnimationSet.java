/*
 * Named data node with three keyframe tracks: Vector3 translation, Quaternion rotation and Vector3
 * scale.
 */
package app.levelData;

import com.badlogic.gdx.math.Quaternion;
import app.geometry.Vector3;
import com.badlogic.gdx.utils.Array;

//动画节点
public class AnimationSet
{
    public AnimationSet()
    {

    }

    /**
     * All three tracks start null, so whoever fills the set must assign each array.
     */
    public Array<Keyframe<Vector3>> translationKeys;
    public Array<Keyframe<Quaternion>> rotationKeys;
    public Array<Keyframe<Vector3>> scaleKeys;

    public String name;
}
