/*
 * Creates on first use and owns the UI's shared resources made in code. The white texture feeds
 * the white region, which feeds the placeholder drawable, so each getter builds what it needs
 * below it. dispose frees the texture and the batch and drops the wrappers built on the texture,
 * so the next getter call rebuilds the whole chain from a new texture.
 */
package app.resource;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import game.config.SoundPaths;
import game.manager.SoundManager;

/**
 * Resources shared by the whole UI that are made in code rather than loaded: a small white
 * texture (plain-colour images, placeholders), a polygon batch and the default click sound. The
 * texture and batch are created on first use.
 */
public class ResourceConfig implements GameContext, Disposable {
    protected Texture whiteTexture;
    protected TextureRegion whiteRegion;
    protected TextureRegionDrawable placeholder;
    protected PolygonSpriteBatch polygonBatch;
    /** Text fields draw no background of their own; the page image behind them is the box. */
    protected final Drawable textFieldBackground = new BaseDrawable();

    public ResourceConfig() {
    }

    /** A 2x2 opaque white texture. */
    public Texture getTexture() {
        if (whiteTexture == null) {
            Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
            // Every pixel is opaque white, so drawing it with a tint gives a plain block of that
            // tint.
            pixmap.setColor(1, 1, 1, 1);
            pixmap.fill();
            whiteTexture = new Texture(pixmap);
            // The Texture constructor has already uploaded the pixels, so the pixmap is freed
            // right away.
            pixmap.dispose();
        }
        return whiteTexture;
    }

    public TextureRegion getWhiteRegion() {
        if (whiteRegion == null) {
            // The region spans the whole 2x2 texture.
            whiteRegion = new TextureRegion(getTexture());
        }
        return whiteRegion;
    }

    @Override
    public TextureRegionDrawable getPlaceholder() {
        if (placeholder == null) {
            placeholder = new TextureRegionDrawable(getWhiteRegion());
        }
        return placeholder;
    }

    @Override
    public Texture getPlaceholderTexture() {
        // The same texture as getTexture, so after dispose any texture handed out here is no
        // longer valid.
        return getTexture();
    }

    public PolygonSpriteBatch getPolygonBatch() {
        if (polygonBatch == null) {
            // Built on first request; like the texture, it needs the GL context to exist when it
            // is created.
            polygonBatch = new PolygonSpriteBatch();
        }
        return polygonBatch;
    }

    public Drawable getTextFieldBackground() {
        return textFieldBackground;
    }

    public Drawable getInputBackground() {
        return textFieldBackground;
    }

    /** Same as getTextFieldBackground. */
    public Drawable a() {
        return textFieldBackground;
    }

    /** The sound buttons play when pressed. */
    public String getDefaultSound() {
        return SoundPaths.button;
    }

    public void playEffect(String path) {
        SoundManager.playEffect(path);
    }

    @Override
    public void dispose() {
        if (polygonBatch != null) {
            polygonBatch.dispose();
            // Nulling after dispose makes a second dispose do nothing and lets getPolygonBatch
            // build a new batch.
            polygonBatch = null;
        }
        if (whiteTexture != null) {
            whiteTexture.dispose();
            whiteTexture = null;
        }
        // The region and placeholder wrap the disposed texture, so they are dropped to force a
        // rebuild on the next call.
        whiteRegion = null;
        placeholder = null;
    }
}
