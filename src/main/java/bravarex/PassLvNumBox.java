/*
 * Draws a level badge with a locked look and an unlocked look, both from the layout page and both
 * labelled with the level. setLocked shows exactly one of them. PassContentBox reads the lock
 * group's visibility back as its reached state.
 */
package bravarex;

import layout.LayoutUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.text.ShadowLabel;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class PassLvNumBox extends Group {
    Group boxLock;
    Group boxUnlock;
    public final int level;
    ShadowLabel lbLockNum;
    ShadowLabel lbUnlockNum;

    public PassLvNumBox(int level, boolean locked) {
        setTransform(false);
        LayoutUtil.attachPage("ui_pages/actives/lorviDor/pageActpassLvNumBox.json", this, null, true);
        this.level = level;
        this.boxLock = (Group) findActor("boxLock");
        // Both groups hold a label named lbNum, so each is looked up inside its own group.
        this.lbLockNum = (ShadowLabel) this.boxLock.findActor("lbNum");
        this.boxUnlock = (Group) findActor("boxUnlock");
        this.lbUnlockNum = (ShadowLabel) this.boxUnlock.findActor("lbNum");
        this.lbLockNum.setText(level);
        this.lbUnlockNum.setText(level);
        if (level == 0) {
            // the starting level shows a star instead of a number
            this.lbLockNum.clear();
            this.lbUnlockNum.clear();
            ImageActor img = GameUtil.newImage("image/ui/actives/txz/txz-levelstart-xing.png");
            addActor(img);
            GameUtil.centerOnActor(img, this);
        }
        // This is applied last so the starting look matches locked, level 0 included.
        setLocked(locked);
    }

    public void setLocked(boolean locked) {
        this.boxLock.setVisible(locked);
        this.boxUnlock.setVisible(!locked);
    }
}
