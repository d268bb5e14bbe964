/*
 * Draws an arrow that trails a moving RalsaTix, tinted by its colour when the target is vertical.
 * setTarget restarts a per-frame state machine driven from act. Phase 0 waits two frames and then
 * records the target centre as the origin. Phase 1 waits until the target has moved more than 20%
 * of the arrow height from that origin, then rotates toward it and fades in. Phase 2 follows the
 * target and fades out and removes itself once the target gets a board, leaves its parent or bends
 * off course.
 */
package ingame;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import app.geometry.Vector2;
import app.level.BallColor;
import app.ralsatix.BallSkin;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.util.BlendDrawUtil;
import game.util.GameUtil;

public class TargetArrow extends Actor {
    int delayFrames;
    float thresholdSq;
    public static final Color[] PALETTE = {
        GameUtil.rgbColor(249, 35, 21),
        GameUtil.rgbColor(255, 213, 5),
        GameUtil.rgbColor(25, 189, 254),
        GameUtil.rgbColor(80, 235, 56),
        GameUtil.rgbColor(253, 30, 255)
    };
    RalsaTix target;
    int phase;
    Vector2 origin=new Vector2();
    TextureRegion region;
    float lastAngle;

    public TargetArrow() {
        region=GameUtil.loadRegionByName(BallSkin.getTrailPath());
        setSize(region.getRegionWidth(),region.getRegionHeight());
        float r= getHeight()*.2f;
        // The threshold is squared so it can be compared with the squared distance without a
        // square root; for example, height 50 gives r 10 and 100.
        thresholdSq=(r*r);
        setTouchable(Touchable.childrenOnly);
        GameUtil.disableActor(this);
    }
    private float computeAngle() {
        float rad = MathUtils.atan2(target.getY(1) - origin.y, target.getX(1) - origin.x);
        float degrees = (float) Math.toDegrees(rad);
        // atan2 measures from +x; subtracting 90 makes straight-up movement give rotation 0.
        return degrees - 90.0f;
    }

    private void reset() {
        target=null;
        clearActions();
        addAction(Actions.sequence(Actions.fadeOut(0.2f, Interpolation.fade),Actions.visible(false), Actions.removeActor()));
    }

    private boolean angleChanged() {
        // A change of more than 0.1 degrees from the fixed origin direction counts as turning.
        return Math.abs(this.computeAngle() - this.lastAngle) > 0.1f;
    }

    private void updateState() {
        if(target ==null) {
            return;
        }
        switch (phase){
            case 0:
                if(delayFrames >0){
                    delayFrames -=1;
                    if(delayFrames ==0){
                        origin.set(target.getX(1), target.getY(1));
                        phase=1;
                    }
                }
                break;
            case 1:
                float dx=(target.getX(1) - origin.x);
                float dy=(target.getY(1) - origin.y);

                float distSq = Vector2.vectorLengthSquared(dx, dy);
                if(distSq > thresholdSq) {
                    lastAngle = computeAngle();
                    setRotation(lastAngle);
                    setVisible(true);
                    getColor().a=0;
                    addAction(Actions.fadeIn(0.08f));
                    phase=2;
                }
                break;
            case 2:
                // Align 2 is top, so the arrow's top edge sits on the target centre.
                setPosition(target.getX(1), target.getY(1), 2);
                if(target.board!=null||target.getParent()==null || angleChanged()){
                    reset();
                    // -1 matches no case, so updates stop until setTarget is called again.
                    phase=-1;
                }
        }
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        updateState();
    }

    @Override
    public void draw(Batch batch,float parentAlpha) {
        BlendDrawUtil.drawWithTint(batch,parentAlpha, region, this);
    }
    public void setTarget(RalsaTix target) {
        this.target = target;
        phase = 0;
        // With 2, the origin is recorded on the second act after setTarget.
        delayFrames = 2;
        setVisible(false);
        clearActions();
        if(target.isVertical()) {
            int c = target.getColorIndex();
            // Every matching colour is applied in turn, so the last match wins; PALETTE has five
            // entries indexed by ordinal. Non-vertical targets keep the previous tint.
            for(BallColor i:BallColor.values()) {
                if(i.matchesMask(c)) {
                    setColor(PALETTE[i.ordinal()]);
                }
            }
        }
    }
}
