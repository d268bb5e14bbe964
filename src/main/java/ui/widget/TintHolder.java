/*
 * Holds one tint colour that starts as opaque white.
 */
package ui.widget;

import com.badlogic.gdx.graphics.Color;

/** 着色持有器
 */

public class TintHolder {
    public Color tint;

    public TintHolder() {
        this.tint = new Color(1, 1, 1, 1);
    }

}
