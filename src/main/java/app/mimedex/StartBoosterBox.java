/*
 * Shows one pre-level booster slot for an AdType and lets the player toggle it into the level's
 * prop slots. updateView picks one of four states: locked by the unlock rule, running on an
 * unlimited timer, already ready in the slots, or normal with a count. Only the last three get the
 * toggle listener. Toggling adds or removes the prop from the shared PropSlots, and a zero count
 * opens the buy dialog instead. refreshCount redraws the count, also on the frame set by
 * blockUpdateThisTick.
 */
package app.mimedex;

import actions.TimedAction;

import actor.BallActor;

import app.ball.PropSlots;
import app.core.AdManager;
import app.core.LevelProgress;
import app.core.UnlockManager;
import app.dialogs.BuyBoosterDialog;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.HintMessageBox;

import callback.ValueCallback;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import exec.GameUtils;
import exec.TimeUtil;

import game.config.MessageStrings;
import game.util.GameUtil;

import com.badlogic.gdx.Gdx;

import gamedata.SellType;

import item2.AdType;

import ui.widget.ImageActor;

public class StartBoosterBox extends BallActor {
    public final AdType prop;
    boolean locked;
    PropSlots propSlots = LevelProgress.getPropSlots();
    ImageActor iconProp;
    Group numBox;
    ShadowLabel lbCount;
    ImageActor btnBg;
    ImageActor btnBgOn;
    ImageActor btnAdd;
    ImageActor signSelected;
    ShadowLabel lbTime;
    Group unlimitBox;
    /**
     * Static, so one blockUpdateThisTick call refreshes every box's count in the same frame.
     */
    private static long refreshFrame = 0;

    public StartBoosterBox(AdType prop) {
        setTransform(false);
        this.prop = prop;
        this.autoHide = false;
        UiHelper.attachPage("ui_pages/game_stage/gamestart/pageBoxStartBooster.json", this, null, true);
        btnBg = findActor("btnBg");
        btnBgOn = findActor("btnBgOn");
        iconProp = findActor("iconProp");
        numBox = findActor("numBox");
        lbCount = numBox.findActor("lbCount");
        btnAdd = numBox.findActor("btnAdd");
        signSelected = findActor("signSelected");
        unlimitBox = findActor("unlimitBox");
        lbTime = unlimitBox.findActor("lbTime");
        GameUtil.disableChildren(this);
        updateView();
    }

    private void updateView() {
        iconProp.setDrawable(GameUtil.loadTextureRegion(prop.iconPath));
        SellType param = SellType.GameStartProp;
        // The locked branch returns before setListener, so a locked slot only shows the unlock
        // hint on touch.
        if (UnlockManager.isLocked(param)) {
            unlimitBox.setVisible(false);
            numBox.setVisible(false);
            btnBgOn.setVisible(false);
            signSelected.setVisible(false);
            iconProp.setDrawable(GameUtil.loadTextureRegion("image/ui/icons/ty-suo.png"));
            locked = true;
            this.addListener(HintMessageBox.createTouchHandler(300, 100, MessageStrings.unlockAtLevel + UnlockManager.getFunctionParam(param)));
            return;
        } else if (AdType.isTimerRunning(prop)) {
            unlimitBox.setVisible(true);
            btnBgOn.setVisible(true);
            signSelected.setVisible(false);
            numBox.setVisible(false);
            GameUtil.disableActor(this);
            // Every half second, remaining is the timer's end value minus now. Once it goes
            // negative, the slot returns to the normal deselected state, leaves the slots and is
            // marked done.
            lbTime.addAction(new TimedAction(0.5f) {
                @Override
                public void onExpire() {
                    long remaining = AdType.getRemainingTime(StartBoosterBox.this.prop) - TimeUtil.nowMillis();
                    if (remaining < 0) {
                        StartBoosterBox.this.unlimitBox.setVisible(false);
                        setSelected(false);
                        GameUtil.enableActor(StartBoosterBox.this);
                        propSlots.removeUsed(prop);
                        setDone(true);
                    } else {
                        lbTime.setText(GameUtils.formatDuration(remaining));
                    }
                }
            });
        } else if (this.propSlots.isReady(prop)) {
            // A prop already ready in the slots shows as selected, and the slot is disabled.
            this.unlimitBox.setVisible(false);
            this.setSelected(true);
            GameUtil.disableActor(this);
        } else {
            this.unlimitBox.setVisible(false);
            // In the normal state, any earlier use of this prop is cleared from the slots.
            this.propSlots.removeUsed(this.prop);
            this.setSelected(false);
            refreshCount();
        }
        setListener(new ValueCallback<Actor>() {
            @Override
            public void onResult(Actor value) {
                // Taps do nothing while the timer runs. Otherwise a used prop is deselected, an
                // owned one is selected, and one with zero count opens the buy dialog.
                if (AdType.isTimerRunning(prop)) {
                    return;
                }
                if (propSlots.isUsed(prop)) {
                    propSlots.removeUsed(prop);
                    setSelected(false);
                } else if (prop.getCount() > 0) {
                    propSlots.addUsed(prop);
                    setSelected(true);
                } else {
                    BuyBoosterDialog dlg = new BuyBoosterDialog();
                    dlg.showProp(prop);
                    dlg.showNow();
                }
            }
        });
    }

    /**
     * Selected shows the on background and the tick and hides the count box; deselected reverses
     * all three.
     */
    private void setSelected(boolean sel) {
        btnBgOn.setVisible(sel);
        signSelected.setVisible(sel);
        numBox.setVisible(!sel);
    }

    // the count is refreshed on the next frame
    public static void blockUpdateThisTick() {
        refreshFrame = Gdx.graphics.getFrameId() + 1;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (Gdx.graphics.getFrameId() == refreshFrame) {
            refreshCount();
        }
    }

    public void refreshCount() {
        int val = prop.getCount();
        this.lbCount.setText(val);
        // A count below 1 swaps the number for the add button.
        if (val < 1) {
            this.btnAdd.setVisible(true);
            this.lbCount.setVisible(false);
        } else {
            this.btnAdd.setVisible(false);
            this.lbCount.setVisible(true);
        }
    }

    /**
     * Modes 0 to 2 also set the ad banner background to the same mode; other values change
     * nothing.
     */
    public void applyTheme(int mode) {
        switch (mode) {
            case 0:
                GameUtils.setImageTexture(this.btnBg, "image/ui/gamestart/ks-daojudi.png");
                GameUtils.setImageTexture(this.btnBgOn, "image/ui/gamestart/ks-daojudi2.png");
                AdManager.setBannerBackground(0);
                break;
            case 1:
                GameUtils.setImageTexture(this.btnBg, "image/ui/icons/knms/ks-daojudi-diff.png");
                GameUtils.setImageTexture(this.btnBgOn, "image/ui/icons/knms/ks-daojudi2-diff.png");
                AdManager.setBannerBackground(1);
                break;
            case 2:
                GameUtils.setImageTexture(this.btnBg, "image/ui/icons/cjkn/ks-daojudi-cjdiff.png");
                GameUtils.setImageTexture(this.btnBgOn, "image/ui/icons/cjkn/ks-daojudi2-cjdiff.png");
                AdManager.setBannerBackground(2);
                break;
        }
    }
}
