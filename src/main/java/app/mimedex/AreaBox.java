/*
 * Shows one area card whose buttons reflect the state of an ActivityTimer: locked, reopenable for
 * coins, enterable with a countdown, or finished. The constructor finds layout children, applies
 * the name and background, attaches listeners and calls refreshState. refreshState runs again
 * after a paid reopen, after tryReopen and when the area's resource dialog hides, so visibility
 * always comes from the timer's current state.
 */
package app.mimedex;

import actions.TimedAction;

import app.callbacks.CallOnceHideDoneTask;
import app.core.LevelManager;
import app.event.ActivityTimer;
import app.event.EventConfig;
import app.pelrator.HighlightPressHandler;
import app.scene3.MainStageScreen;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import exec.GameUtils;
import exec.WalletUtils;

import game.config.MessageStrings;
import game.util.GameUtil;

import ui.layer.BaseDialog;
import ui.widget.ImageActor;

public class AreaBox extends Group {
    ImageActor boxBg;
    ShadowLabel lbAreaName;
    ShadowLabel lbProcess;
    Group btnLocked;
    ShadowLabel lbBtnLock;
    ImageActor picLock;
    Group btnEnter;
    ShadowLabel lbBtnEnter;
    ShadowLabel lbEnterTime;
    Group btnReopen;
    ShadowLabel lbBtnReopen;
    ImageActor iconCoin;
    ShadowLabel lbBtnReopenCost;
    Group btnFinished;
    /**
     * May be null; then no listeners are attached and refreshState shows only the locked state.
     */
    ActivityTimer area;

    public AreaBox(String name, String bgImg, ActivityTimer area) {
        setTransform(false);
        this.area = area;
        UiHelper.attachPage("ui_pages/main_stage/area/pageAreaBox.json", this, null, true);
        boxBg = findActor("boxBg");
        lbAreaName = findActor("lbAreaName");
        lbProcess = findActor("lbProcess");
        btnLocked = findActor("btnLocked");
        lbBtnLock = btnLocked.findActor("lbBtnLock");
        picLock = findActor("picLock");
        btnEnter = findActor("btnEnter");
        lbBtnEnter = btnEnter.findActor("lbBtnEnter");
        lbEnterTime = btnEnter.findActor("lbEnterTime");
        btnReopen = findActor("btnReopen");
        lbBtnReopen = btnReopen.findActor("lbBtnReopen");
        iconCoin = btnReopen.findActor("iconCoin");
        lbBtnReopenCost = btnReopen.findActor("lbBtnReopenCost");
        btnFinished = findActor("btnFinished");
        lbAreaName.setText(name);
        boxBg.setDrawable(GameUtil.loadTextureRegion(bgImg));
        bindButtons();
        refreshState();
    }

    private void bindButtons() {
        if (this.area == null) {
            return;
        }
        // On each expiry of the one-second TimedAction, the label shows the area's remaining
        // milliseconds formatted as a duration.
        this.lbEnterTime.addAction(new TimedAction(1.0f) {
            @Override
            public void onExpire() {
                long remaining = area.remainingMillis();
                lbEnterTime.setText(GameUtils.formatDuration(remaining));
            }
        });
        GameUtils.addActorListener(this.btnEnter, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor ctx) {
                enterArea();
            }
        });
        GameUtils.addActorListener(this.btnReopen, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor ctx) {
                // With too few coins, the main screen switches to its first tab, a hint appears
                // and nothing is deducted. Otherwise the coins are deducted before tick and the
                // card refreshes.
                int cost = area.config.unlockCost;
                if (WalletUtils.getCoins() < cost) {
                    MainStageScreen.getInstance().selectTab0();
                    GameUtils.showMessage(MessageStrings.moreCoinsHint);
                    return;
                }
                WalletUtils.deductCoins(cost);
                area.tick();
                refreshState();
            }
        });
    }

    /**
     * States are checked in order: missing or invalid config, then enabled (finished), then
     * inactive below the unlock level, then inactive at or above it (reopen with the cost shown),
     * then active (enter). A player on level 8 with unlockLevel 10 gets the locked branch, with
     * lbBtnLock showing unlockAtLevel, a space and 10. Every branch sets all four buttons and
     * picLock.
     */
    private void refreshState() {
        EventConfig config;
        if (this.area == null || !(config = this.area.config).valid) {
            this.btnEnter.setVisible(false);
            this.btnReopen.setVisible(false);
            this.btnFinished.setVisible(false);
            this.btnLocked.setVisible(true);
            this.picLock.setVisible(true);
            return;
        }
        // The config name replaces the name passed to the constructor.
        this.lbAreaName.setText(config.name);
        this.lbProcess.setText(this.area.getTag());
        if (this.area.isEnabled()) {
            this.picLock.setVisible(false);
            this.btnReopen.setVisible(false);
            this.btnLocked.setVisible(false);
            this.btnEnter.setVisible(false);
            this.btnFinished.setVisible(true);
            return;
        }
        this.btnFinished.setVisible(false);
        if (!this.area.isActive()) {
            this.btnEnter.setVisible(false);
            if (LevelManager.getCurrentLevelValue() < config.unlockLevel) {
                this.btnReopen.setVisible(false);
                this.btnLocked.setVisible(true);
                this.picLock.setVisible(true);
                this.lbBtnLock.setText(MessageStrings.unlockAtLevel + " " + config.unlockLevel);
                return;
            }
            this.btnReopen.setVisible(true);
            this.btnLocked.setVisible(false);
            this.picLock.setVisible(false);
            this.lbBtnReopenCost.setText(config.unlockCost);
            return;
        }
        this.picLock.setVisible(false);
        this.btnReopen.setVisible(false);
        this.btnLocked.setVisible(false);
        this.btnEnter.setVisible(true);
    }

    protected void enterArea() {
        // Registers a refresh on the area's resource dialog, so the card re-reads the timer's
        // state after that dialog hides.
        this.area.getResource().setOnHide(new CallOnceHideDoneTask() {
            @Override
            public void onDone(BaseDialog dlg) {
                refreshState();
            }
        });
    }

    public void enterIfReady() {
        // btnEnter is visible only in the active state set by refreshState.
        if (this.btnEnter.isVisible()) {
            enterArea();
        }
    }

    public boolean tryReopen() {
        // Unlike the reopen button, this path deducts no coins; it returns whether the area is
        // active after tick.
        if (this.area != null && this.area.isAvailable()) {
            area.tick();
            refreshState();
            return area.isActive();
        }
        return false;
    }

    public Group getEnterButton() {
        return this.btnEnter;
    }
}
