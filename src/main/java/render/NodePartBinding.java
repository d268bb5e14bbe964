/*
 * Links a node to its mesh range, material flags and bone data. SceneNode.updateBindings fills
 * boneMatrices only when both bone fields are non-null and equal in size.
 */
package render;

import app.flags.NamedFlagSet;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.utils.ArrayMap;

/**
 * 节点引用的网格部件,以及其材质和骨骼绑定
 */
public class NodePartBinding {
    public NamedFlagSet material;

    public MeshBounds part;
    public ArrayMap<SceneNode, Matrix4> boneTransforms;
    public Matrix4[] boneMatrices;

    public boolean visible = true;
}
