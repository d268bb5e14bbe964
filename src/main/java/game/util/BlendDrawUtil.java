/*
 * Switches a Batch to additive blending and back, and draws texture regions with their alpha
 * scaled by a percentage. The saved blend state lives in static fields that saveAndSetBlend writes
 * and restoreBlend reads. Each begin must therefore be matched by an end before the next begin,
 * since a nested begin would overwrite the saved state with the additive one. The draw helpers
 * share one scratch Color and put the batch colour back after each draw.
 */
package game.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class BlendDrawUtil {
    static int savedSrcBlend;
    static int savedDstBlend;
    static boolean blendEnabled;
    private static final Color tempColor = new Color();

    public static void restoreBlend(Batch batch) {
        // Blending is turned off again only if it was off when the state was saved.
        if(!blendEnabled){
            batch.disableBlending();
        }
        // 需要还原这两个混合设置
        batch.setBlendFunction(savedSrcBlend, savedDstBlend);
    }

    public static void saveAndSetBlend(Batch batch){
        blendEnabled = batch.isBlendingEnabled();
        savedSrcBlend = batch.getBlendSrcFunc();
        savedDstBlend = batch.getBlendDstFunc();
        if(!blendEnabled){
            batch.enableBlending();
        }
        // 770: SRC_ALPHA, 1: ONE
        batch.setBlendFunction(770, 1);
    }

    /** Starts additive drawing (saveAndSetBlend); end puts the batch's blending back. */
    public static void begin(Batch batch) {
        saveAndSetBlend(batch);
    }

    public static void end(Batch batch) {
        restoreBlend(batch);
    }

    public static void drawWithAlpha(Batch batch, float pct, TextureRegion ir, Color color, float x, float y, float orgX, float orgY, float w, float h, float scaleX, float scaleY, float rotation) {
        // The batch colour is copied before tinting and set back after the draw, so later draws
        // keep their own tint.
        Color oc = batch.getColor().cpy();
        Color tmpColor = BlendDrawUtil.tempColor;
        // pct multiplies only alpha: a colour with alpha 0.8 drawn at pct 0.5 uses alpha 0.4.
        tmpColor.set(color.r, color.g, color.b, color.a * pct);
        batch.setColor(tmpColor);
        batch.draw(ir, x, y, orgX, orgY, w, h, scaleX, scaleY, rotation);
        batch.setColor(oc);
    }

    public static void drawScaled(Batch batch, float pct, TextureRegion ir, Actor actor, float x, float y, float w, float h, float scale) {
        // Draws only the bottom part of the image, as in a filling bar. For a region 100 high at
        // scale 0.3, srcY moves 70 rows down the texture and the last 30 rows are drawn into a
        // destination h*0.3 high. Row counts are truncated to ints.
        drawRegionFull(batch, pct, ir, actor, x, y, w, h * scale, ir.getRegionX(), ir.getRegionY() + (int)((float)ir.getRegionHeight() * (1 - scale)), ir.getRegionWidth(), (int)((float)ir.getRegionHeight() * scale));
    }

    public static void drawWithTint(Batch batch, float pct, TextureRegion ir, Actor actor) {
        Color oc = batch.getColor().cpy();
        Color tmpColor = BlendDrawUtil.tempColor;
        tmpColor.set(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * pct);
        batch.setColor(tmpColor);
        batch.draw(ir, actor.getX(), actor.getY(), actor.getOriginX(), actor.getOriginY(), actor.getWidth(), actor.getHeight(), actor.getScaleX(), actor.getScaleY(), actor.getRotation());
        batch.setColor(oc);
    }

    public static void drawRegionFull(Batch batch, float pct, TextureRegion ir, Actor actor, float x, float y, float w, float h, int sx, int sy, int sw, int sh){
        Color oc = batch.getColor().cpy();
        Color tmpColor = BlendDrawUtil.tempColor;
        tmpColor.set(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * pct);
        batch.setColor(tmpColor);
        batch.draw(ir.getTexture(),
                x,		//dstX
                y,		//dstY
                actor.getOriginX(), //originX
                actor.getOriginY(), //originY
                w,	//dstWidth
                h,	//dstHeight
                actor.getScaleX(), //scaleX
                actor.getScaleY(), //scaleY
                actor.getRotation(),		//rotation
                sx,	//srcX
                sy,	//srcY
                sw, //srcWidth
                sh, //srcHeight
                false,//flipX
                false//flipY
        );
        batch.setColor(oc);
    }
}
