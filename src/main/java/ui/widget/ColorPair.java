/*
 * Two colours, primary and secondary, each starting as opaque white.
 */
package ui.widget;

import com.badlogic.gdx.graphics.Color;

public class ColorPair {
    public Color primary;
    public Color secondary;

    public ColorPair() {
        this.primary = new Color(1, 1, 1, 1);
        this.secondary = new Color(1, 1, 1, 1);
    }
}
