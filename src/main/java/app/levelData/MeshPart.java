/*
 * Named piece of a mesh: an index array and a count stored alongside it.
 */
package app.levelData;

public class MeshPart
{
    public MeshPart()
    {

    }
    public int count;
    public short[] indices;

    public String name;
}
