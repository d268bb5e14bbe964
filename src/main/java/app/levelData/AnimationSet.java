package app.levelData;

import app.geometry.Quaternion;
import app.geometry.Vector3;
import exec.ObjectList;

//动画节点
public class AnimationSet
{
    public AnimationSet()
    {

    }

    /**
     * Each channel list starts null, so a channel may be absent and needs a check before use.
     */
    public ObjectList<Keyframe<Vector3>> translationKeys;
    public ObjectList<Keyframe<Quaternion>> rotationKeys;
    public ObjectList<Keyframe<Vector3>> scaleKeys;

    public String name;
}
