/*
 * One reward box on the key progress bar. It loads its layout, puts an animated icon in place of
 * the static box picture, shows the key count needed, and offers an open button. Pressing open
 * plays the reward animation, and only its callback records the claim in the profile, refreshes
 * the icon, removes the button and cost, and reports the claim. A box already claimed when built
 * is marked opened and loses its button and cost at once, so later showButton calls do nothing for
 * it.
 */
package app.collectkey;

import game.util.GameUtil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import exec.GameUtils;
import exec.RewardAnimator;

import ui.widget.ImageActor;

import actions.SetTouchableAction;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.ui.widgets.AnimatedIconActor;

import app.ui.UiHelper;

import app.pelrator.HighlightPressHandler;

import callback.Callback;

import app.model.UploadTag;

import app.ui.text.ShadowLabel;

import actkey.ActKeyConfig;

import item.ItemDatas;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class KeyBoxView extends Group {

    Group numBox;
    Group btnOpen;
    ImageActor boxPic;
    ImageActor iconKey;
    ShadowLabel lbKeyCost;
    AnimatedIconActor keyAnim;

    boolean opened;

    public final ActKeyConfig profile;
    public final ItemDatas keyBox;

    public KeyBoxView(ActKeyConfig config, ItemDatas rewardItem) {
        // The group itself takes no touches; only children such as btnOpen receive them.
        setTouchable(Touchable.childrenOnly);
        this.profile = config;
        this.keyBox = rewardItem;

        initView();
    }

    private void initView() {
        UiHelper.attachPage("ui_pages/actives/collect_key/page_box_rewardBox.json", this, null, true);

        boxPic = findActor("boxPic");
        iconKey = findActor("iconKey");
        numBox = findActor("numBox");
        lbKeyCost = numBox.findActor("lbKeyCost");
        btnOpen = findActor("btnOpen");

        // The picture stays in the layout only to give keyAnim its size, position and drawing
        // order.
        boxPic.setVisible(false);

        keyAnim = new AnimatedIconActor(boxPic.getWidth(), boxPic.getHeight(), keyBox.getQuality(), keyBox);
        attachActor(boxPic, keyAnim);
        GameUtil.centerOnBounds(keyAnim, boxPic);

        if (profile.isClaimed(keyBox.getQuality()) ) {
            keyAnim.refreshIcon();
            opened = true;
            btnOpen.remove();
            numBox.remove();
        }

        // The cost label shows the reward's stage, the key count needed to unlock it.
        lbKeyCost.setText(keyBox.getStage());

        bindOpenButton();
    }

    /** Puts actor into anchor's parent, just above anchor. */
    private void attachActor(Actor anchor, Actor actor) {
        anchor.getParent().addActorAfter(anchor, actor);
    }

    private void bindOpenButton() {
        GameUtils.addActorListener(btnOpen, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor target) {
                onOpen();
            }
        });
    }

    protected void onOpen() {
        RewardAnimator.playReward(
                UploadTag.forCKey(profile, keyBox.getQuality()),
                keyAnim, keyBox, new Callback() {
            @Override
            public void call() {
                // The claim is stored only after the reward animation finishes, through this
                // callback.
                profile.claimReward(keyBox.getQuality());
                keyAnim.refreshIcon();
                btnOpen.remove();
                numBox.remove();

                UploadTag.reportCkeyClaim(profile.getId());
            }
        });
    }

    public void showButton(boolean show) {
        if(opened) {
            return;
        }

        if (show) {
            btnOpen.setTouchable(Touchable.enabled);
            // Origin 1 centres the pivot, so the button grows from 0 to full size around its
            // centre over 0.2 seconds.
            btnOpen.setOrigin(1);
            btnOpen.setScale(0);
            btnOpen.addAction(Actions.sequence(
               Actions.scaleTo(1, 1, 0.2f),
               new SetTouchableAction(false)));
        }

        // The open button and the cost label are shown one at a time, never both.
        btnOpen.setVisible(show);
        numBox.setVisible(!show);
    }
}
