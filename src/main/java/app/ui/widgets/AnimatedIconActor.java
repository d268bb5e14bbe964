/*
 * Shows a chest icon picked by variant from the first icon set, fitted to the actor. On
 * construction the actor gets a tooltip listener built from the item data. animateIn grows the
 * icon to its texture's natural size while keeping it centred. refreshIcon swaps in the matching
 * icon from the second set. removeFrame and attachFrame take the tooltip listener off and put it
 * back.
 */
package app.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import actions.TooltipLayout;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import game.config.IconPaths;
import game.util.GameUtil;
import item.ItemDatas;
import ui.widget.ImageActor;

public class AnimatedIconActor extends WidgetGroup {

    /**
     * Tooltip listener, created once and reused so removing and re-adding always handles the same
     * object.
     */
    InputListener frame;

    public final int variant;
    public final ItemDatas texture;

    ImageActor sprite;

    public AnimatedIconActor(float width,float height,int index,ItemDatas itemDatas){
        setSize(width,height);
        // Centres the origin so the sprite can pivot on the middle of the icon.
        setOrigin(1);

        variant = GameUtil.tempPoolB.clamp(1,4,index);
        texture = itemDatas;

        sprite = GameUtil.newImage(IconPaths.getChestIcon1(variant));
        sprite.setSize(getWidth(),getHeight());
        sprite.setAlignment(1);
        sprite.setScaling(Scaling.fit);

        // The sprite itself is disabled, and the tooltip listener sits on this group instead.
        GameUtil.disableActor(sprite);
        addActor(sprite);

        attachFrame();
    }

    @Override
    public void layout() {
        // Copies the group's origin onto the sprite after each layout so both share a pivot.
        super.layout();
        sprite.setOrigin(getOriginX(),getOriginY());
    }

    /*
    * 会占用EventHandler
    * */
    public void attachFrame() {
        if(frame == null){
            frame = new TooltipLayout(texture);
        }

        // The identity check makes repeated calls add the listener only once.
        if(!getListeners().contains(frame,true)){
            addListener(frame);
        }
    }

    public void animateIn(float duration) {

        // Size change and recentring run side by side for the same duration. Without the second
        // action, the growth would extend from the sprite's bottom-left corner.
        sprite.addAction(Actions.sizeTo(
               sprite.getDrawable().getMinWidth(), sprite.getDrawable().getMinHeight(),duration
        ));

        sprite.addAction(new Action() {
            float act = 0,dur = duration;
            @Override
            public boolean act(float delta) {
                GameUtil.centerOnActor(sprite,AnimatedIconActor.this);
                act += delta;
                // Finishes once the elapsed time reaches the requested duration, after a final
                // recentre.
                return act >= dur;
            }
        });
    }

    public void removeFrame() {
        // The listener object is kept, so a later attachFrame restores the same tooltip.
        if(frame != null){
            removeListener(frame);
        }
    }

    public void refreshIcon() {
        // Only the drawable changes; the sprite keeps its current size and position.
        sprite.setDrawable(GameUtil.loadTextureRegion(
                IconPaths.getChestIcon2(variant)
        ));

    }
}
