package app.levelData;

import exec.ObjectList;

public class Stage
{
    public Stage()
    {

    }

    /**
     * Fixed two-element array; the reference is final, but its entries can change.
     */
    public final short[] indices = new short[2];

    public final ObjectList<MeshData> meshes = new ObjectList<MeshData>();
    public final ObjectList<EffectStyle> materials = new ObjectList<EffectStyle>();
    public final ObjectList<ModelNode> nodes = new ObjectList<ModelNode>();
    public final ObjectList<Level> animations = new ObjectList<Level>();

    public String name;
}
