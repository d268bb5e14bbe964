/*
 * Bundles a cached font with its FreeType generator, parameters and name so FontCache can dispose
 * them together.
 */
package app.font2;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class CachedFont {
    public BitmapFont font;
    public String name;
    public com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator generator;
    public com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter parameter;
}
