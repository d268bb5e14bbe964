/*
 * Named node of a hierarchy: child nodes, a parent name, translation, rotation and scale, and an
 * array of material entries.
 */
package app.levelData;

import com.badlogic.gdx.math.Quaternion;
import app.geometry.Vector3;

public class ModelNode
{
    public ModelNode[] children;
    //位移
    public Vector3 translation;
    //旋转
    public Quaternion rotation;
    //缩放
    public Vector3 scale;

    public String parentName;

    public MaterialEntry[] transforms;

    public String name;
}
