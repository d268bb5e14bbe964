/*
 * Named animation holding per-node keyframe tracks, with a blend weight starting at 0 and an empty
 * track list.
 */
package render;

import com.badlogic.gdx.utils.Array;

public class ModelPart {
    public Array<NodeKeyframes> animations;
    public String name;
    public float weight = 0;

    public ModelPart()
    {
        this.animations = new Array<>();
    }
}
