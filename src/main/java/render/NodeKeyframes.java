/*
 * Keyframe tracks for one SceneNode: translation, rotation and scale arrays, each null until a
 * track of that kind is assigned.
 */
package render;

import com.badlogic.gdx.math.Quaternion;
import app.geometry.Vector3;

import com.badlogic.gdx.utils.Array;

public class NodeKeyframes {
    public SceneNode node;
    public Array<Keyframe<Vector3>> translations = null;
    public Array<Keyframe<Quaternion>> rotations = null;
    public Array<Keyframe<Vector3>> scales = null;
}
