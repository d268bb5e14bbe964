/*
 * A named font path and colour read from the style file. apply copies only the colour onto a label
 * element.
 */
package fontstyle;

import com.badlogic.gdx.graphics.Color;

import uipage.LabelElement;

/**
 * A named label style from the font style file: the bitmap font to use and its text colour.
 */
public class FontStyle {
    public String name;
    /** Asset path of the BitmapFont (.fnt). */
    public String fontPath;
    /**
     * Defaults to a copy of white, so a style without a colour still has one, and changing it
     * never alters Color.WHITE.
     */
    public Color color = Color.WHITE.cpy();

    /** Gives the label element this style's text colour (as its own copy). */
    public void apply(LabelElement target) {
        // A file entry that sets colour to null leaves the label's colour unchanged.
        if (color != null) {
            target.fontColor = color.cpy();
        }
    }
}
