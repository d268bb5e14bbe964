/*
 * Draws label text with an optional drop shadow and an eight-direction outline. It draws the same
 * BitmapFontCache several times at shifted positions with different tints, then draws the text
 * itself on top. The outline offsets are the unit directions scaled by borderWidth and are
 * recomputed only when borderWidth changes. With no shadow offset and no border it uses the plain
 * Label drawing.
 */
package app.ui.text;

import com.badlogic.gdx.graphics.Color;

import game.util.GameUtil;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

public class OutlineLabel extends ShadowLabel {

    // Unit offsets of the eight outline directions, as x, y pairs
    public static final float[] OUTLINE_OFFSETS = {
            -1,             0,
            -0.7f,          0.7f,
            0,              1,
            0.7f,           0.7f,
            1,              0,
            0.7f,           -0.7f,
            0,              -1,
            -0.7f,          -0.7f
    };

    /**
     * Starts at 0, so the first draw with a positive border always fills the offsets.
     */
    protected float lastRadius;
    protected float[] outlineOffsets = new float[OUTLINE_OFFSETS.length];

    public OutlineLabel(CharSequence str, LabelStyle fontConfig) {
        // Uses the font's line height as baseSize, so setRelativeSize with that height draws at
        // scale 1.
        super(str,
              fontConfig,
              fontConfig.font.getLineHeight());
    }

    public OutlineLabel(CharSequence str, LabelStyle fontConfig, float baseSize) {
        super(str,
              fontConfig,
              baseSize);
    }


    @Override
    protected void drawGlyphs(Batch batch,
                              float alpha) {
        drawOutlined(batch,
                     alpha);
    }


    protected void drawOutlined(Batch batch,
                                float alpha) {
        boolean showShadow = offsetX != 0 || offsetY != 0;
        boolean showOutline = borderWidth > 0;
        if (showShadow || showOutline) {
            validate();
            // Combines the actor's own alpha with the parent alpha; the shadow and outline tints
            // are scaled by it.
            final float pca = getColor().a * alpha;
            BitmapFontCache pb = getBitmapFontCache();

            Color tmpColor = GameUtil.tempColor;
            if (showShadow) {
                tmpColor.set(shadowColor);
                tmpColor.a *= pca;
                pb.tint(tmpColor);
                // The cache is moved for each pass and set back to the label's own position before
                // the final text pass.
                pb.setPosition(getX() + offsetX,
                                   getY() + offsetY);
                pb.draw(batch);
            }

            if (showOutline) {
                if (lastRadius != borderWidth) {
                    this.lastRadius = borderWidth;
                    updateOffsets();
                }
                tmpColor.set(innerColor);

                tmpColor.a *= pca;
                // Translucent text spreads its alpha over all outline passes
                if (tmpColor.a < 0.9f) {
                    // With eight directions the divisor is 16 / 2 = 8, so an alpha of 0.8 becomes
                    // 0.1 for each outline pass.
                    tmpColor.a /= (outlineOffsets.length / 2);
                }
                pb.tint(tmpColor);
                float[] oo = outlineOffsets;
                for (int i = 0; i < oo.length; i += 2) {
                    pb.setPosition(getX() + oo[i],
                                       getY() + oo[i + 1]);
                    pb.draw(batch);
                }
            }

            // The text pass is tinted with the style color times the actor color, while the shadow
            // and outline passes take only the alpha from them.
            tmpColor.set(getStyle().fontColor)
                    .mul(getColor());
            tmpColor.a *= alpha;
            pb.tint(tmpColor);
            pb.setPosition(getX(),
                               getY());
            pb.draw(batch);
        } else {
            drawSuper(batch,
                             alpha);
        }
    }


    public void updateOffsets() {
        for (int i = 0; i < outlineOffsets.length; i++) {
            // With a borderWidth of 2, the diagonal direction (-0.7, 0.7) becomes (-1.4, 1.4).
            outlineOffsets[i] = OUTLINE_OFFSETS[i] * borderWidth;

        }
    }
}
