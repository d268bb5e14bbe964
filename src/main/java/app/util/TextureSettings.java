/*
 * Holds a texture filter that starts as nearest-neighbour sampling.
 */
package app.util;

import com.badlogic.gdx.graphics.Texture;

public class TextureSettings {
	public Texture.TextureFilter filter= Texture.TextureFilter.Nearest;
}
