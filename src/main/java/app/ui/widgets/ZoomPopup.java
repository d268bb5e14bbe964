package app.ui.widgets;

import app.geometry.l_2;
import actions.CallAction;
import app.pelrator.PressHandler;
import com.badlogic.gdx.graphics.Color;
import d6.b_2;
import d6.e_2;
import e6.a_2;
import game.util.GameUtil;
import ui.widget.ImageActor;

/**
 * Moves a target actor into this popup over a black mask and animates it to the end position and
 * scale. close() animates it back and returns it to its former parent, layer and position.
 */
public class ZoomPopup extends e_2{

    e_2 parent;
    float startX,startY;
    float targetX,targetY,targetScale;
    float endX,endY,endScale;
    b_2 target,zoomTarget;
    ImageActor mask;
    int layer;


    public ZoomPopup(float width, float height) {
        R2(false);
        f2(width, height);
    }
    
    /**
     * Called only from setTarget, after target and the end values are set.
     */
    private void buildPopup() {
        l_2 offset = GameUtil.tempVector;
        offset.n(target.t1()/2, target.f1()/2);
        target.G1(offset);
        r2(offset);

        // The target's position and scale are kept so close() can animate back to them.
        targetX = offset.a;
        targetY = offset.b;
        targetScale = target.n1();

        mask = GameUtil.createColorImage(Color.BLACK, t1(), f1());
        u2(mask);
        mask.O().a = 0;
        mask.O0(a_2.c(0.5f,0.2f));

        u2(target);
        target.a2(targetX,targetY,1);
        target.O0(a_2.F(a_2.s(a_2.o(endX, endY, 0.2f),a_2.C(endScale, endScale, 0.2f))));

        // Full-size touch area that closes the popup.
        zoomTarget= new b_2();
        zoomTarget.f2(t1(), f1());
        u2(zoomTarget);

        zoomTarget.Q0(new PressHandler() {
            @Override
            public void onActivate(b_2 element) {
                // Taps are ignored while target.x1() is true.
                if(target.x1()) {
                    return;
                }
                close();
            }
        });
    }
    
    /**
     * The parent, layer and start position are captured before buildPopup moves w into this popup.
     * Each call builds another mask and touch area.
     */
    public void setTarget(b_2 w,float x , float y, float scale) {
        this.target = w;
        this.parent = w.k1();
        this.layer = w.w1();
        this.startX = w.u1();
        this.startY = w.v1();

        this.endX = x;
        this.endY = y;
        this.endScale = scale;
        buildPopup();
    }

    protected void close() {
        zoomTarget.L1();
        // Animate back, then return the actor to its former parent and position.
        target.O0(a_2.G(a_2.s(a_2.q(targetX, targetY, 1, 0.2f),a_2.C(targetScale, targetScale, 0.2f)),new CallAction() {
            @Override
            public void invoke() {
                parent.w2(layer, b);
                b.Z1(startX, startY);
                ZoomPopup.this.L1();
            }
        }));
        mask.O0(a_2.i(0.2f));
    }
}
