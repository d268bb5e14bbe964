/*
 * Wraps the GL calls that build, bind and free an off-screen frame buffer. create generates the
 * frame buffer object and any depth or stencil render buffers, gets a colour texture from the
 * subclass through createTexture and attachTexture, checks completeness and restores the default
 * binding. begin and end switch drawing into and out of the buffer and set the viewport; dispose
 * frees what create made. The default frame buffer handle is static: it is read on the first
 * create and shared by every instance and by unbind.
 */
package app.texture;

import java.nio.IntBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;

/**
 * An off-screen render target: a GL frame buffer object with one colour texture and optional depth
 * and stencil render buffers. Subclasses make, attach and dispose of the colour texture; the size
 * and formats come from {@link #options}, which must be set before {@link #create()}.
 */
public abstract class FrameBuffer<T extends GLTexture> implements Disposable {
    /** Handle of the frame buffer that is bound when no FrameBuffer is (read once, on first create). */
    private static int defaultFramebufferHandle;
    /**
     * A separate flag is needed because 0, the handle's initial value, is itself a valid default
     * handle.
     */
    private static boolean defaultFramebufferHandleRead;

    /**
     * Must be set before create; create, getWidth, getHeight, begin and dispose all read it.
     */
    protected Options<? extends FrameBuffer<T>> options;
    /**
     * create adds one texture; getTexture returns the first, and dispose disposes every entry and
     * empties the array.
     */
    protected final Array<T> textures = new Array<T>();
    /**
     * All three handles stay 0 until create; the depth and stencil handles also stay 0 when those
     * buffers are not enabled.
     */
    protected int framebufferHandle;
    protected int depthbufferHandle;
    protected int stencilbufferHandle;

    /** Makes the colour texture described by descriptor, at the options' size. */
    protected abstract T createTexture(Descriptor descriptor);

    /**
     * Called by dispose once for each texture in textures.
     */
    protected abstract void disposeTexture(T texture);

    /** Attaches the texture to the bound frame buffer as its colour target. */
    protected abstract void attachTexture(T texture);

    /** Builds the GL objects from the options. Throws if the driver rejects the combination. */
    protected void create() {
        GL20 gl = Gdx.gl20;
        // Must run before this buffer is bound below, otherwise the query would return this
        // buffer's own handle instead of the default one.
        if (!defaultFramebufferHandleRead) {
            defaultFramebufferHandleRead = true;
            IntBuffer binding = BufferUtils.newIntBuffer(16);
            // Only element 0 of the buffer is read.
            gl.glGetIntegerv(GL20.GL_FRAMEBUFFER_BINDING, binding);
            defaultFramebufferHandle = binding.get(0);
        }

        int width = options.width, height = options.height;
        framebufferHandle = gl.glGenFramebuffer();
        // Bound first so that the render buffer and texture attachments below go to this frame
        // buffer.
        gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebufferHandle);

        if (options.hasDepth) {
            depthbufferHandle = gl.glGenRenderbuffer();
            gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, depthbufferHandle);
            // Depth and stencil are separate render buffers of the same size: 16-bit depth and
            // 8-bit stencil.
            gl.glRenderbufferStorage(GL20.GL_RENDERBUFFER, GL20.GL_DEPTH_COMPONENT16, width, height);
        }
        if (options.hasStencil) {
            stencilbufferHandle = gl.glGenRenderbuffer();
            gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, stencilbufferHandle);
            gl.glRenderbufferStorage(GL20.GL_RENDERBUFFER, GL20.GL_STENCIL_INDEX8, width, height);
        }

        T texture = createTexture(new Descriptor(options.format));
        textures.add(texture);
        // The texture is bound before attachTexture, so the subclass works on the bound texture.
        gl.glBindTexture(texture.glTarget, texture.getTextureObjectHandle());
        attachTexture(texture);

        if (options.hasDepth) {
            gl.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, GL20.GL_DEPTH_ATTACHMENT, GL20.GL_RENDERBUFFER,
                    depthbufferHandle);
        }
        if (options.hasStencil) {
            gl.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, GL20.GL_STENCIL_ATTACHMENT, GL20.GL_RENDERBUFFER,
                    stencilbufferHandle);
        }
        // Unbinds the render buffer and texture so later GL calls cannot change them by accident.
        gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, 0);
        gl.glBindTexture(texture.glTarget, 0);

        // glCheckFramebufferStatus reports on the bound frame buffer, so it has to run before the
        // default one is bound again.
        int status = gl.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER);
        gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, defaultFramebufferHandle);
        if (status != GL20.GL_FRAMEBUFFER_COMPLETE) {
            // Deletes the objects made so far before throwing, so a failed create leaves no GL
            // objects behind.
            dispose();
            throw new IllegalStateException("Frame buffer could not be created, status: " + status);
        }
    }

    /** The colour texture drawn into. */
    public T getTexture() {
        // libGDX Array.first throws on an empty array, so this fails before create and after
        // dispose.
        return textures.first();
    }

    public int getWidth() {
        return options.width;
    }

    public int getHeight() {
        return options.height;
    }

    public int getFramebufferHandle() {
        return framebufferHandle;
    }

    /** Binds this frame buffer without touching the viewport. */
    public void bind() {
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebufferHandle);
    }

    /** Binds the default frame buffer again. */
    public static void unbind() {
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, defaultFramebufferHandle);
    }

    /** Binds this frame buffer and sets the viewport to cover all of it. */
    public void begin() {
        bind();
        Gdx.gl20.glViewport(0, 0, options.width, options.height);
    }

    /** Binds the default frame buffer and sets the viewport to the whole back buffer. */
    public void end() {
        // The back buffer size is in pixels, which on high-density displays can differ from the
        // logical window size.
        end(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
    }

    /** Binds the default frame buffer and sets the viewport to the given back-buffer rectangle. */
    public void end(int x, int y, int width, int height) {
        unbind();
        Gdx.gl20.glViewport(x, y, width, height);
    }

    @Override
    public void dispose() {
        GL20 gl = Gdx.gl20;
        for (T texture : textures) {
            disposeTexture(texture);
        }
        textures.clear();
        // Deletes only the render buffers the options flag, which matches what create made as long
        // as the options are not changed in between.
        if (options.hasDepth) gl.glDeleteRenderbuffer(depthbufferHandle);
        if (options.hasStencil) gl.glDeleteRenderbuffer(stencilbufferHandle);
        gl.glDeleteFramebuffer(framebufferHandle);
    }

    /** The GL formats of a colour texture. */
    public static class Descriptor {
        public final int internalFormat;
        public final int format;
        public final int type;

        public Descriptor(Pixmap.Format pixmapFormat) {
            // OpenGL ES 2.0 requires the internal format to equal the format, so both come from
            // the same mapping: RGBA8888, for example, gives GL_RGBA with GL_UNSIGNED_BYTE.
            this.internalFormat = Pixmap.Format.toGlFormat(pixmapFormat);
            this.format = Pixmap.Format.toGlFormat(pixmapFormat);
            this.type = Pixmap.Format.toGlType(pixmapFormat);
        }
    }

    /** Size, colour format and extra buffers of a frame buffer. */
    public static class Options<U extends FrameBuffer<?>> {
        public final int width;
        public final int height;
        public Pixmap.Format format = Pixmap.Format.RGBA8888;
        public boolean hasDepth;
        public boolean hasStencil;

        /**
         * The size is fixed at construction; the format and extra buffers are set by chained calls
         * such as new Options(256, 128).enableDepth().
         */
        public Options(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Options<U> setFormat(Pixmap.Format format) {
            this.format = format;
            return this;
        }

        public Options<U> enableDepth() {
            hasDepth = true;
            return this;
        }

        public Options<U> enableStencil() {
            hasStencil = true;
            return this;
        }
    }

    /** Options for a buffer of the given size, filled in by the constructing frame buffer. */
    public static class Builder<U extends FrameBuffer<?>> extends Options<U> {
        public Builder(int width, int height) {
            super(width, height);
        }
    }
}
