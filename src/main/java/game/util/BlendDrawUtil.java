package game.util;

import b4.a_2;
import b4.q_2;

import com.badlogic.gdx.graphics.Color;

import d6.b_2;

public class BlendDrawUtil {
    /**
     * These statics hold a single saved state. Each saveAndSetBlend must be matched by
     * restoreBlend before the next save, or the first saved state is overwritten.
     */
    static int savedSrcBlend;
    static int savedDstBlend;
    static boolean blendEnabled;
    private static final Color tempColor = new Color();

    public static void restoreBlend(a_2 batch) {
        // The enabled flag saved by saveAndSetBlend decides this branch.
        if(!blendEnabled){
            batch.f();
        }
        // 需要还原这两个混合设置
        batch.h(savedSrcBlend, savedDstBlend);
    }

    public static void saveAndSetBlend(a_2 batch){
        blendEnabled = batch.j0();
        savedSrcBlend = batch.z0();
        savedDstBlend = batch.n0();
        if(!blendEnabled){
            batch.q();
        }
        // 770: SRC_ALPHA, 1: ONE
        batch.h(770, 1);
    }

    public static void drawWithAlpha(a_2 batch, float pct, q_2 ir, Color color, float x, float y, float orgX, float orgY, float w, float h, float scaleX, float scaleY, float rotation) {
        Color oc = batch.O();
        Color tmpColor = BlendDrawUtil.tempColor;
        // Only alpha is scaled by pct: a=0.8 with pct=0.5 draws at 0.4. tempColor is shared by all
        // draw methods, and the batch colour is put back afterwards so later draws are not tinted.
        tmpColor.set(color.r, color.g, color.b, color.a * pct);
        batch.setColor(tmpColor);
        batch.e(ir, x, y, orgX, orgY, w, h, scaleX, scaleY, rotation);
        batch.setColor(oc);
    }

    public static void drawScaled(a_2 batch, float pct, q_2 ir, b_2 actor, float x, float y, float w, float h, float scale) {
        // With ir.b()=100 and scale 0.4, the source height is 40 and the source y is shifted by
        // 60, so only the last 40 rows of the region are drawn. The drawn height h is scaled the
        // same way.
        drawRegionFull(batch, pct, ir, actor, x, y, w, h * scale, ir.d(), ir.e() + (int)((float)ir.b() * (1 - scale)), ir.c(), (int)((float)ir.b() * scale));
    }

    public static void drawWithTint(a_2 batch, float pct, q_2 ir, b_2 actor) {
        Color oc = batch.O();
        Color tmpColor = BlendDrawUtil.tempColor;
        tmpColor.set(actor.O().r, actor.O().g, actor.O().b, actor.O().a * pct);
        batch.setColor(tmpColor);
        batch.e(ir, actor.u1(), actor.v1(), actor.i1(), actor.j1(), actor.t1(), actor.f1(), actor.n1(), actor.o1(), actor.m1());
        batch.setColor(oc);
    }

    /**
     * Position, size and source rectangle come from the arguments. Origin, scale, rotation and
     * colour come from actor, with pct multiplied into alpha.
     */
    public static void drawRegionFull(a_2 batch, float pct, q_2 ir, b_2 actor, float x, float y, float w, float h, int sx, int sy, int sw, int sh){
        Color oc = batch.O();
        Color tmpColor = BlendDrawUtil.tempColor;
        tmpColor.set(actor.O().r, actor.O().g, actor.O().b, actor.O().a * pct);
        batch.setColor(tmpColor);
        batch.N(ir.f(),
                x,		//dstX
                y,		//dstY
                actor.i1(), //originX
                actor.j1(), //originY
                w,	//dstWidth
                h,	//dstHeight
                actor.n1(), //scaleX
                actor.o1(), //scaleY
                actor.m1(),		//rotation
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
