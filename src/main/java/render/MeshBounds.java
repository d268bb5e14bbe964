/*
 * Describes a range of a mesh (type, offset, count) together with cached bounds. updateBounds
 * fills min with the range's centre, max with half its extent, and radius with the length of that
 * half-extent. Equality compares mesh identity and the three range fields.
 */
package render;

import geometry.BoundingBox;

import app.geometry.Vector3;

import com.badlogic.gdx.graphics.Mesh;

public class MeshBounds {
    public String id;
    public int type;
    public int offset;
    public int count;
    public Mesh mesh;

    //根据offset和count计算得到的包围信息
    public final Vector3 min = new Vector3();
    public final Vector3 max = new Vector3();
    /**
     * Stays -1 until updateBounds has run.
     */
    public float radius = -1;

    public boolean isSameMesh(MeshBounds other) {
        return other == this
                || (other != null && other.mesh == mesh && other.type == type && other.offset == offset && other.count == count);
    }

    /**
     * One scratch box shared by all instances and reused on each updateBounds call.
     */
    private static final BoundingBox tmpBounds = new BoundingBox();
    /**
     * 根据offset和count重新计算包围盒信息
     * <p/>
     * max保存包围盒尺寸的一半,radius为其长度
     */
    public void updateBounds() {
        tmpBounds.calculate(mesh, offset, count);
        tmpBounds.relativeToCenter(min);

        // For an extent of 4x2x6, max becomes (2,1,3) and radius sqrt(14), about 3.74.
        tmpBounds.relativeToSize(max).scl(0.5f);
        radius = max.length();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MeshBounds)) {
            return false;
        }
        MeshBounds other = (MeshBounds) obj;
        return isSameMesh(other);
    }
}
