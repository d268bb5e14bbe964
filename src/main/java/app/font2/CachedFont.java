package app.font2;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * One cache entry: the generated font plus the generator and parameter it was built from.
 */
public class CachedFont {
    public BitmapFont font;
    public String name;
    public com.badlogic.gdx.graphics.g2d.freetype.a_2 generator;
    public com.badlogic.gdx.graphics.g2d.freetype.a_2.c_2 parameter;
}
