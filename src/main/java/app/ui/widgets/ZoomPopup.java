/*
 * Overlay that takes an actor from its parent, animates it to a given position and scale over a
 * dimmed backdrop, and puts it back when tapped. setTarget records the original parent, z-index
 * and position, then buildPopup reparents the actor. close reverses the animation, restores the
 * actor in a CallAction, and removes the popup.
 */
package app.ui.widgets;

import com.badlogic.gdx.math.Vector2;
import actions.CallAction;
import app.pelrator.PressHandler;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class ZoomPopup extends Group{

    Group parent;
    float startX,startY;
    float targetX,targetY,targetScale;
    float endX,endY,endScale;
    Actor target,zoomTarget;
    ImageActor mask;
    int layer;


    public ZoomPopup(float width, float height) {
        setTransform(false);
        setSize(width, height);
    }
    
    private void buildPopup() {
        Vector2 offset = GameUtil.tempVector;
        offset.set(target.getWidth()/2, target.getHeight()/2);
        // The center goes through stage coordinates into this popup's, so the actor starts exactly
        // where it appeared. Both must be on the stage.
        target.localToStageCoordinates(offset);
        stageToLocalCoordinates(offset);

        targetX = offset.x;
        targetY = offset.y;
        // Only the x scale is kept, and it is restored to both axes.
        targetScale = target.getScaleX();

        mask = GameUtil.createColorImage(Color.BLACK, getWidth(), getHeight());
        addActor(mask);
        mask.getColor().a = 0;
        mask.addAction(Actions.alpha(0.5f,0.2f));

        // Adding the actor here takes it out of its original parent.
        addActor(target);
        target.setPosition(targetX,targetY,1);
        // moveTo places the bottom-left corner at the end point, while the start position was set
        // by center.
        target.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(endX, endY, 0.2f),Actions.scaleTo(endScale, endScale, 0.2f))));

        // Full-size touch area that closes the popup.
        zoomTarget= new Actor();
        zoomTarget.setSize(getWidth(), getHeight());
        addActor(zoomTarget);

        zoomTarget.addListener(new PressHandler() {
            @Override
            public void onActivate(Actor element) {
                // Taps are ignored while the actor is animating, so closing cannot overlap the
                // opening.
                if(target.hasActions()) {
                    return;
                }
                close();
            }
        });
    }
    
    public void setTarget(Actor w,float x , float y, float scale) {
        this.target = w;
        this.parent = w.getParent();
        this.layer = w.getZIndex();
        this.startX = w.getX();
        this.startY = w.getY();

        this.endX = x;
        this.endY = y;
        this.endScale = scale;
        buildPopup();
    }

    protected void close() {
        // The touch area is removed first so later taps cannot run close again.
        zoomTarget.remove();
        // Animate back, then return the actor to its former parent and position.
        target.addAction(Actions.sequence(Actions.parallel(Actions.moveToAligned(targetX, targetY, 1, 0.2f),Actions.scaleTo(targetScale, targetScale, 0.2f)),new CallAction() {
            @Override
            public void invoke() {
                // Reinserting at the saved index restores the actor's original z-order among its
                // siblings.
                parent.addActorAt(layer, target);
                target.setPosition(startX, startY);

                ZoomPopup.this.remove();
            }
        }));
        mask.addAction(Actions.fadeOut(0.2f));
    }
}
