/*
 * Gathers one texture data per cube map face and uploads them as a libGDX cube map. Callers must
 * run prepare first, which rejects an incomplete set and prepares each face. Only then does
 * consumeCubemapData upload each face to its GL target. Width and height are the largest positive
 * sizes among particular faces, and the data always reports itself unprepared.
 */
package app.texture;

import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.CubemapData;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class CubemapFaces implements CubemapData {
    /** the texture data for each of the six faces; a face may be null. **/
    protected final TextureData[] faces = new TextureData[6];

    /** Takes one texture data per face, in cube map face order. */
    public CubemapFaces (TextureData positiveX, TextureData negativeX, TextureData positiveY, TextureData negativeY, TextureData positiveZ, TextureData negativeZ) {
        // The array index matches libGDX's CubemapSide index and the GL face target offset from
        // POSITIVE_X, so this order must stay positive and negative X, then Y, then Z.
        faces[0] = positiveX;
        faces[1] = negativeX;
        faces[2] = positiveY;
        faces[3] = negativeY;
        faces[4] = positiveZ;
        faces[5] = negativeZ;
    }

    /** Whether all six faces are set */
    public boolean isComplete () {
        for (int i = 0; i < faces.length; i++) {
            if (faces[i] == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void consumeCubemapData () {
        // Assumes prepare has run, so every face is non-null. Face i goes to target POSITIVE_X +
        // i, e.g. i = 3 is NEGATIVE_Y.
        for (int i = 0; i < faces.length; i++) {
            if (faces[i].getType() == TextureData.TextureDataType.Custom) {
                faces[i].consumeCustomData(GL20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i);
            } else {
                Pixmap pixmap = faces[i].consumePixmap();
                // Read before any conversion so the ownership of the original pixmap is known.
                // After a conversion, the temporary copy is owned here and disposed below.
                boolean disposePixmap = faces[i].disposePixmap();
                // When the pixmap's format differs from the face's declared format, it is redrawn
                // into a new pixmap of the declared format. Blending is off, so pixels, alpha
                // included, are copied unchanged.
                if (faces[i].getFormat() != pixmap.getFormat()) {
                    Pixmap temp = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), faces[i].getFormat());
                    temp.setBlending(Pixmap.Blending.None);
                    temp.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(), pixmap.getHeight());
                    if (faces[i].disposePixmap()) {
                        pixmap.dispose();
                    }
                    pixmap = temp;
                    disposePixmap = true;
                }
                // Alignment 1 tells GL that pixel rows are tightly packed, so rows whose byte size
                // is not a multiple of 4 upload correctly.
                Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
                Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, pixmap.getGLInternalFormat(), pixmap.getWidth(),
                    pixmap.getHeight(), 0, pixmap.getGLFormat(), pixmap.getGLType(), pixmap.getPixels());
                if (disposePixmap) {
                    pixmap.dispose();
                }
            }
        }
    }

    @Override
    public int getHeight () {
        // Takes the largest positive height among the Z and X faces and skips null faces, e.g.
        // PositiveZ 128 and NegativeX 256 give 256. With none set it stays 0.
        int height = 0;
        if (faces[Cubemap.CubemapSide.PositiveZ.index] != null) {
            int currentHeight = faces[Cubemap.CubemapSide.PositiveZ.index].getHeight();
            if (currentHeight > 0 && currentHeight > height) {
                height = currentHeight;
            }
        }
        if (faces[Cubemap.CubemapSide.NegativeZ.index] != null) {
            int currentHeight = faces[Cubemap.CubemapSide.NegativeZ.index].getHeight();
            if (currentHeight > 0 && currentHeight > height) {
                height = currentHeight;
            }
        }
        if (faces[Cubemap.CubemapSide.PositiveX.index] != null) {
            int currentHeight = faces[Cubemap.CubemapSide.PositiveX.index].getHeight();
            if (currentHeight > 0 && currentHeight > height) {
                height = currentHeight;
            }
        }
        if (faces[Cubemap.CubemapSide.NegativeX.index] != null) {
            int currentHeight = faces[Cubemap.CubemapSide.NegativeX.index].getHeight();
            if (currentHeight > 0 && currentHeight > height) {
                height = currentHeight;
            }
        }
        return height;
    }

    @Override
    public int getWidth () {
        // Takes the largest positive width among the Z and Y faces, e.g. PositiveZ 256 and
        // NegativeY 512 give 512. The X faces are not consulted.
        int width = 0;
        if (faces[Cubemap.CubemapSide.PositiveZ.index] != null) {
            int currentWidth = faces[Cubemap.CubemapSide.PositiveZ.index].getWidth();
            if (currentWidth > 0 && currentWidth > width) {
                width = currentWidth;
            }
        }
        if (faces[Cubemap.CubemapSide.NegativeZ.index] != null) {
            int currentWidth = faces[Cubemap.CubemapSide.NegativeZ.index].getWidth();
            if (currentWidth > 0 && currentWidth > width) {
                width = currentWidth;
            }
        }
        if (faces[Cubemap.CubemapSide.PositiveY.index] != null) {
            int currentWidth = faces[Cubemap.CubemapSide.PositiveY.index].getWidth();
            if (currentWidth > 0 && currentWidth > width) {
                width = currentWidth;
            }
        }
        if (faces[Cubemap.CubemapSide.NegativeY.index] != null) {
            int currentWidth = faces[Cubemap.CubemapSide.NegativeY.index].getWidth();
            if (currentWidth > 0 && currentWidth > width) {
                width = currentWidth;
            }
        }
        return width;
    }

    @Override
    public boolean isManaged () {
        // One unmanaged face makes the whole cube map unmanaged.
        for (TextureData face : faces) {
            if (!face.isManaged()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isPrepared () {
        // Always false, so a caller checking it runs prepare each time. Prepare itself skips faces
        // that are already prepared.
        return false;
    }

    @Override
    public void prepare () {
        // An incomplete set fails here with a GdxRuntimeException before any face is prepared.
        if (!isComplete()) {
            throw new GdxRuntimeException("You need to complete your cubemap data before using it");
        }
        for (int i = 0; i < faces.length; i++) {
            if (!faces[i].isPrepared()) {
                faces[i].prepare();
            }
        }
    }
}
