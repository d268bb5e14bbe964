package render;

import exec.ObjectList;

/**
 * Named set of node keyframe animations with a weight, which starts at 0.
 */
public class ModelPart {
    public ObjectList<NodeKeyframes> animations;
    public String name;
    public float weight = 0;

    public ModelPart()
    {
        this.animations = new ObjectList<>();
    }
}
