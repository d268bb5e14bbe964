/*
 * Plays a full-screen celebration after the VIP pass is bought. A dim layer and a title fade in
 * over 0.2 s, hold for 1.02 s, fade out and remove themselves, while a card grows from 0 to 1.2 in
 * 0.2 s. At full size an effect is added just above the card and centred on it, and the dialog is
 * marked unlocked. One second later finish reopens the pass page. That is 1.2 s in, while the dim
 * and title run until 1.42 s.
 */
package bravarex;

import actions.CallAction;
import game.config.MessageStrings;
import app.actor.PhysicsGroup;
import core.App;
import game.manager.ResourceManager;
import exec.LabelFactory;
import ui.layer.DimBackground;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class PassVipEffect extends Group {
    ImageActor card;
    final BuyVipDialog scene;
    final LorviDorPage page;

    public PassVipEffect(final BuyVipDialog scene2, LorviDorPage page2) {
        this.scene = scene2;
        this.page = page2;
        setTransform(false);
        setSize(App.instance.getStageWidth(), App.instance.getStageHeight());
        Actor dim = new DimBackground();
        addActor(dim);
        // Alpha starts at 0 so the layer begins invisible and fades in.
        dim.getColor().a = 0.0f;
        dim.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(1.02f), Actions.fadeOut(0.2f), Actions.removeActor()));
        Actor title = LabelFactory.createLabel(MessageStrings.unlockedExclaim);
        addActor(title);
        title.setPosition(getWidth() / 2.0f, getHeight() - 200.0f, 1);
        title.getColor().a = 0.0f;
        title.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(1.02f), Actions.fadeOut(0.2f), Actions.removeActor()));
        this.card = GameUtil.newImage("image/ui/actives/txz/txz-pai1.png");
        addActor(this.card);
        GameUtil.centerOnActor(this.card, this);
        this.card.setScale(0.0f);
        this.card.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), new CallAction() {
            @Override
            public void invoke() {
                PhysicsGroup effect = ResourceManager
.getEffectLoader().load("image/effect/actives/lorvidor_vip/vip_1");
                PassVipEffect.this.addActorAfter(PassVipEffect.this.card, effect);
                GameUtil.centerOnBounds(effect, PassVipEffect.this.card);
                effect.setAutoRemove(true);
                scene2.setUnlocked(true);
            }
        }, Actions.delay(1.0f), new CallAction() {
            @Override
            public void invoke() {
                PassVipEffect.this.finish();
            }
        }));
    }

    /**
     * The page is shown before closing is reset and before onVipPurchased receives this group.
     */
    protected void finish() {
        this.page.showNow();
        this.page.closing = false;

        this.page.onVipPurchased(this);
    }
}
