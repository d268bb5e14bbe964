/*
 * Base for labels that add shadow and outline settings to a libGDX Label and leave the drawing of
 * glyphs to subclasses. It sets linear filtering on every texture of the style's font, turns a
 * requested size into a font scale relative to baseSize, and, when autoFit is on, shrinks the
 * scale after text or size changes so the text fits the label's box. draw renders nothing when
 * either font scale is not positive.
 */
package app.ui.text;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public abstract class ShadowLabel extends Label {

    public Color innerColor = Color.WHITE.cpy();

    /**
     * 阴影颜色
     */
    public Color shadowColor = Color.BLACK.cpy();

    /**
     * 轮廓半径
     */
    public float borderWidth;

    /**
     * The scale fitScale starts from; with autoFit on, the scale never goes above it.
     */
    public float baseScale             = 1;
    public boolean autoFit;
    public int     offsetX;
    public int     offsetY;
    public float baseSize;

    public ShadowLabel(CharSequence str, LabelStyle fontConfig, float baseSize) {
        super(str,
              fontConfig);
        this.baseSize = baseSize;
        baseScale = 1;
        if (fontConfig != null && fontConfig.font != null) {
            setLinearFilter(fontConfig.font);
        }
    }

    public static void setLinearFilter(BitmapFont font) {
        for (TextureRegion r : font.getRegions()) {
            GLTexture t = r.getTexture();
            // Only textures not already linear for both filters are changed.
            if (t.getMinFilter() != Texture.TextureFilter.Linear || t.getMagFilter() != Texture.TextureFilter.Linear) {
                t.setFilter(Texture.TextureFilter.Linear,
                            Texture.TextureFilter.Linear);
            }
        }
    }

    @Override
    public void setStyle(LabelStyle source) {
        super.setStyle(source);
        if (source != null && source.font != null) {
            setLinearFilter(source.font);
        }
    }

    @Override
    public void setText(CharSequence str) {
        super.setText(str);
        if (autoFit) {
            fitScale();
        }
    }

    @Override
    public boolean setText(int color) {
        boolean changed = super.setText(color);
        if (autoFit) {
            fitScale();
        }
        return changed;
    }

    protected void drawSuper(Batch batch,
                             float alpha) {
        super.draw(batch,
                                                      alpha);
    }

    public void fitScale() {
        // The preferred size is measured at baseScale. With baseScale 1, text 240 wide in a
        // 200-wide box gives 1 * (1 - 40/240) ≈ 0.83, which is 200/240.
        float s = baseScale;
        setFontScale(s);
        float w = getPrefWidth();
        float h = getPrefHeight();
        // Shrink so that the text fits both the width and the height
        float sw = w > getWidth() ? s * (1 - (w - getWidth()) / w) : s;
        float sh = h > getHeight() ? s * (1 - (h - getHeight()) / h) : s;
        // The smaller factor is taken so the text fits both the width and the height.
        setFontScale(Math.min(sw, sh));
    }

    public void setShadowColor(Color shadowColor) {
        // Stores a copy, so later changes to the caller's Color do not affect this label.
        this.shadowColor = shadowColor.cpy();
    }

    public void setRelativeSize(float scale) {
        // The scale is the requested size over baseSize: with a baseSize of 40, a size of 36 gives
        // a scale of 0.9.
        setFontScale(scale / baseSize);
    }

    @Override
    public void draw(Batch batch,
                   float parentAlpha) {
        // A scale of zero or less draws nothing and prints a console note; fitScale produces 0
        // when the label is 0 wide and holds text.
        if (getFontScaleX() <= 0 || getFontScaleY() <= 0) {
            System.out.println("ErrorLabel:" + this + "//" + getText());
            return;
        }
        drawGlyphs(batch,
                   parentAlpha);
    }

    protected abstract void drawGlyphs(Batch batch,
                                       float alpha);

    /** Font size in the units of baseSize: size 23 on a base of 46 draws at half scale. */
    public void setFontSize(float size) {
        setRelativeSize(size);
    }

    /** The label style, which carries the font. */
    public LabelStyle getFont() {
        return getStyle();
    }

    public void setFont(LabelStyle style) {
        setStyle(style);
    }

    public int getAlignment() {
        return getLabelAlign();
    }

    /** Height of the laid-out text. */
    public float getTextHeight() {
        validate();
        return getGlyphLayout().height;
    }

    /** An inactive label is hidden. */
    public void setActive(boolean active) {
        setVisible(active);
    }

    /** Shows a number. */
    public void setCount(int count) {
        setText(String.valueOf(count));
    }

    public void setNumber(int number) {
        setCount(number);
    }

    public void setYAligned(float y, int alignment) {
        // y is taken as the position of the given alignment point, not always the bottom edge.
        setY(y, alignment);
    }


    @Override
    protected void sizeChanged() {
        // The box changed, so the fit scale is computed again.
        super.sizeChanged();
        if (autoFit) {
            fitScale();
        }
    }
}
