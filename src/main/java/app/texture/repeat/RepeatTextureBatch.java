/*
 * A drawable that tiles its texture region instead of stretching it. Before each draw it sets the
 * backing texture to Repeat wrapping on both axes and resizes the region to the draw size. Both
 * draw overloads do this first and then delegate to TextureRegionDrawable.
 */
package app.texture.repeat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class RepeatTextureBatch extends TextureRegionDrawable {
    public RepeatTextureBatch(TextureRegion basic) {
        super(basic);
    }

    // 把当前 基础图集 设置为 重复拼接模式
    private void applyRepeatWrap(float width, float height) {

        TextureRegion base        = getRegion();
        GLTexture   baseTexture = base.getTexture();

        // 检查当前 wrap 模式
        TextureWrap xWrap = baseTexture.getUWrap();
        // The wrap mode belongs to the texture, not to the region, so the change applies to every
        // region drawn from it.
        if (xWrap != TextureWrap.Repeat || baseTexture.getVWrap() != TextureWrap.Repeat) {
            baseTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);// 强制修改了
        }

        // The casts truncate, so a 100.7 by 50.2 draw sets a 100 by 50 region. At one texel per
        // unit, a larger area shows more repeats rather than a stretched image.
        base.setRegionWidth((int) width);
        base.setRegionHeight((int) height);
    }

    @Override
    public void draw(Batch batch, float cx, float cy, float originX, float originY, float mWidth, float mHeight, float scaleX, float scaleY, float angleDeg) {

        applyRepeatWrap(mWidth, mHeight);
        super.draw(batch, cx, cy, originX, originY, mWidth, mHeight, scaleX, scaleY, angleDeg);
    }

    @Override
    public void draw(Batch batch, float cx, float cy, float mWidth, float mHeight) {
        applyRepeatWrap(mWidth, mHeight);
        super.draw(batch, cx, cy, mWidth, mHeight);
    }
}
