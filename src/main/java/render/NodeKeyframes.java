package render;

import app.geometry.Quaternion;
import app.geometry.Vector3;

import exec.ObjectList;

public class NodeKeyframes {
    public SceneNode node;
    /**
     * Each track stays null until assigned, so readers must check before use.
     */
    public ObjectList<Keyframe<Vector3>> translations = null;
    public ObjectList<Keyframe<Quaternion>> rotations = null;
    public ObjectList<Keyframe<Vector3>> scales = null;
}
