/*
 * Gives libGDX a GLOnlyTextureData that allocates texture storage of the given size, mip level and
 * GL formats with no pixel data, for use as a render target.
 */
package app.texture;

import com.badlogic.gdx.graphics.glutils.GLOnlyTextureData;

/**
 * Texture data with no pixels: the texture storage is only allocated on the GPU, to be drawn into
 * as a frame buffer attachment.
 */
public class FrameBufferData extends GLOnlyTextureData {

    public FrameBufferData(int width, int height, int mipLevel, int internalFormat, int format, int type) {
        super(width, height, mipLevel, internalFormat, format, type);
    }
}
