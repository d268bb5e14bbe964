/*
 * Two accessors for what stands in for a missing image: a drawable and its texture; ResourceConfig
 * serves both from the same white texture.
 */
package app.resource;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Shared fallbacks for resource lookups: what stands in for an image or a region that was not
 * found.
 */
public interface GameContext {
    TextureRegionDrawable getPlaceholder();

    Texture getPlaceholderTexture();
}
