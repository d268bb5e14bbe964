package app.push;

import app.geometry.l_2;

/**
 * Path point. BridgeBuilder reads height and expects it to rise along the path.
 */
public class BridgePoint extends l_2 {
    private static final long serialVersionUID = 1L;
    public float leftGap;
    public float height;
    public float weight;
    public boolean isJoint;
    public boolean isEdge;
    public BridgeBuilder owner;

    public BridgePoint() {
    }

    public BridgePoint(l_2 source) {
        super(source);
    }
}
