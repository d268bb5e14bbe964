/*
 * Builds one row of the pass for level index, with a free reward, a VIP reward and the level
 * number. The layout page's freeBox and vipBox only mark where things go: they are hidden, and the
 * reward boxes are added to this group and centred on them. PassContentPage calls refreshState
 * each time it updates its lines. sizeChanged re-centres the children whenever the row is resized.
 */
package bravarex;

import lorvidor.LorviDor;
import lorvidor.LorviDorLevel;
import app.layout.json.BindingRegistry;
import layout.LayoutUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.util.GameUtil;

public class PassContentBox extends Group {
    BindingRegistry disposer = new BindingRegistry();
    Group freeBox;
    PassRewardBox freeReward;
    public final int index;
    PassLvNumBox levelNum;
    public final LorviDor pass;
    Group vipBox;
    PassRewardBox vipReward;

    public PassContentBox(LorviDor pass, int index, LorviDorLevel levelData, int currentLevel) {
        setTransform(false);
        this.pass = pass;
        this.index = index;
        LayoutUtil.attachPage("ui_pages/actives/lorviDor/pageActpassContentBox.json", this, this.disposer, true);
        this.freeBox = (Group) findActor("freeBox");
        this.vipBox = (Group) findActor("vipBox");
        this.freeBox.setVisible(false);
        this.vipBox.setVisible(false);
        this.freeReward = new PassRewardBox(pass, levelData, index, false, currentLevel);
        addActor(this.freeReward);
        GameUtil.centerInGroup(this.freeReward, this.freeBox, this);
        this.vipReward = new PassRewardBox(pass, levelData, index, true, currentLevel);
        addActor(this.vipReward);
        GameUtil.centerInGroup(this.vipReward, this.vipBox, this);
        // The number starts locked while the current level is at or below this index, the same
        // rule PassRewardBox uses for free rewards.
        this.levelNum = new PassLvNumBox(index, currentLevel <= index);
        addActor(this.levelNum);
        GameUtil.centerOnActor(this.levelNum, this);
    }

    public PassRewardBox getVipReward() {
        return this.vipReward;
    }

    /**
     * Reads back what setLocked last applied to the lock graphic, not the pass data.
     */
    public boolean isLevelReached() {
        return !this.levelNum.boxLock.isVisible();
    }

    public void refreshState(int currentLevel) {
        boolean reached;
        // Row 0 always gets false and so always shows as unlocked. Any other row is locked while
        // currentLevel is at or below its index: at level 3, rows 1 and 2 unlock and rows 3 and up
        // stay locked.
        if (this.index == 0) {
            reached = false;
        } else {
            reached = currentLevel <= this.index;
        }
        this.freeReward.unlockIfReached(currentLevel);
        this.vipReward.unlockIfReached(currentLevel);
        this.levelNum.setLocked(reached);
    }

    @Override
    protected void sizeChanged() {
        // The null check skips the work when the size changes before the constructor has created
        // the reward boxes.
        if (this.freeReward != null) {
            this.disposer.refresh(this);
            GameUtil.centerInGroup(this.freeReward, this.freeBox, this);
            GameUtil.centerInGroup(this.vipReward, this.vipBox, this);
            GameUtil.centerOnActor(this.levelNum, this);
        }
    }
}
