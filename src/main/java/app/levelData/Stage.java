/*
 * Named container for meshes, effect styles, model nodes and levels, each held in a final list
 * that starts empty.
 */
package app.levelData;

import com.badlogic.gdx.utils.Array;

public class Stage
{
    public Stage()
    {

    }

    /**
     * A fixed two-element short array; the reference is final, but its values can still change.
     */
    public final short[] indices = new short[2];

    public final Array<MeshData> meshes = new Array<MeshData>();
    public final Array<EffectStyle> materials = new Array<EffectStyle>();
    public final Array<ModelNode> nodes = new Array<ModelNode>();
    public final Array<Level> animations = new Array<Level>();

    public String name;
}
