/*
 * A Vector2 path position carrying extra per-point data; BridgeBuilder.generate reads its x, y and
 * height, and compares height against ball roll progress.
 */
package app.push;

import com.badlogic.gdx.math.Vector2;

public class BridgePoint extends Vector2 {
    private static final long serialVersionUID = 1L;
    public float leftGap;
    public float height;
    public float weight;
    public boolean isJoint;
    public boolean isEdge;
    public BridgeBuilder owner;

    public BridgePoint() {
    }

    public BridgePoint(Vector2 source) {
        super(source);
    }
}
