/*
 * Offers to double the coins collected in the current level session in return for a rewarded ad.
 * The coin count is read once when the dialog is created and shown on a label. When the ad is
 * granted, that amount is added to the session again and granted as coins before the dialog hides.
 * Its entrance fades the background in and drops the box from above the stage.
 */
package app.revive;

import app.core.AdManager;
import app.core.LevelProgress;
import com.badlogic.gdx.math.Interpolation;
import app.pelrator.HighlightPressHandler;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import item2.ActivityIcon;
import item2.AdType;

public  class CoinDoubleDialog extends BaseDialog {

    Group btnClaim;
    Group centerBox;
    ShadowLabel lbCoinCount;
    /**
     * Read once at construction, so coins gained while the dialog is open reach neither the label
     * nor the reward.
     */
    int coinCount= LevelProgress.getLevelSession().getCount(ActivityIcon.Coin);
    public CoinDoubleDialog() {
        // The label must already be bound by buildContent when this body runs, since it is
        // dereferenced here.
        lbCoinCount.setText("x"+coinCount);
    }
    @Override
    protected void buildContent() {
        bindNodes();
        centerBox= (Group) dialogBox.findActor("centerBox");
        lbCoinCount= (ShadowLabel) centerBox.findActor("lbCoinCount");
        btnClaim= (Group) dialogBox.findActor("btnClaim");
        GameUtils.addActorListener(btnClaim, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor target) {
                claimDoubleCoin();
            }
        });
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/game_stage/win_lose_pause/pageDialogCoinDoubleGet.json";
    }


    protected void claimDoubleCoin() {

        AdManager.showRewardAd("MainCoinLvClaimDouble", new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Only a granted ad pays out; a refusal leaves the dialog open so the player can
                // try again.
                if (result) {
                    // Adding coinCount to the session's coin count doubles it, e.g. 40 becomes 80;
                    // the same amount is also granted through AdType.Coin.
                    LevelProgress.getLevelSession().add(ActivityIcon.Coin, coinCount);
                    AdType.Coin.grant(coinCount);
                    tryHide(true);
                }

            }
        });
    }

    @Override
    public void playEnterAnimation(Action onComplete){
        // Zero marks savedScale as unset, so the background's layout alpha is captured on the
        // first entrance and reused as the fade target afterwards.
        if(savedScale == 0) savedScale = background.getColor().a;
        background.getColor().a = 0;
        background.addAction(Actions.alpha(savedScale, 0.2f));
        float ty = dialogBox.getY();
        // Align.bottom (4) puts the box's bottom edge 100 units above the stage top, fully off
        // screen, before it slides down to its layout y.
        dialogBox.setY(getStageHeight() + 100, 4);
        SequenceAction seq = Actions.sequence(Actions.moveTo(dialogBox.getX(), ty, 0.4f, Interpolation.pow2Out));
        if(onComplete != null) seq.addAction(onComplete);
        dialogBox.addAction(seq);
    }
}
