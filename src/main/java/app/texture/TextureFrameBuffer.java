package app.texture;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;

/**
 * Frame buffer whose colour target is a single Texture.
 */
public class TextureFrameBuffer extends FrameBuffer<Texture> {
    /** Creates a new FrameBuffer having the given dimensions and potentially a depth buffer attached.
     * @param format the format of the color buffer
     * @param width the width of the framebuffer in pixels
     * @param height the height of the framebuffer in pixels
     * @param hasDepth whether to attach a depth buffer */
    public TextureFrameBuffer (Pixmap.Format format, int width, int height, boolean hasDepth) {
        this(format, width, height, hasDepth, false);
    }

    /** Creates a new FrameBuffer having the given dimensions and potentially a depth and a stencil buffer attached.
     * @param format the format of the color buffer
     * @param width the width of the framebuffer in pixels
     * @param height the height of the framebuffer in pixels
     * @param hasDepth whether to attach a depth buffer
     * @param hasStencil whether to attach a stencil buffer */
    public TextureFrameBuffer (Pixmap.Format format, int width, int height, boolean hasDepth, boolean hasStencil) {
        FrameBuffer.Options<TextureFrameBuffer> builder = new FrameBuffer.Builder(width, height);

        builder.setFormat(format);

        if (hasDepth)
            builder.enableDepth();
        if (hasStencil)
            builder.enableStencil();
        // options must be set before create(), because createTexture reads options.width and
        // options.height.
        this.options = builder;
        create();
    }

    @Override
    protected void attachTexture(Texture texture) {
        // Binds the texture as colour attachment 0 at mip level 0.
        Gdx.gl20.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D,
                texture.getTextureObjectHandle(), 0);
    }

    @Override
    protected Texture createTexture(FrameBuffer.Descriptor descriptor) {
        // The texture's size comes from options; its internal format, format and type come from
        // the descriptor.
        FrameBufferData data = new FrameBufferData(options.width, options.height, 0, descriptor.internalFormat, descriptor.format, descriptor.type);
        Texture result = new Texture(data);
        // Linear filtering with clamp-to-edge keeps samples at the borders from wrapping to the
        // opposite side.
        result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        result.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        return result;
    }

    @Override
    protected void disposeTexture(Texture texture) {
        // This buffer owns the textures it creates and disposes of them here.
        texture.dispose();
    }
}
