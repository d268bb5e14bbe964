/*
 * Named mesh record holding vertex attributes, a weight array and the mesh parts; every array
 * starts null.
 */
package app.levelData;

import com.badlogic.gdx.graphics.VertexAttribute;

//Mesh节点
public class MeshData
{
    public MeshData()
    {

    }
    //顶点属性
    public VertexAttribute[] attributes;
    public float[] weights;

    public MeshPart[] parts;

    public String name;
}
