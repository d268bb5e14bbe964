/*
 * Menu button that toggles between a collapsed and an expanded look with 0.1 s animations.
 * setExpanded scales and raises the icon, moves the label and animates the width to openPos or
 * closedPos. sizeChanged keeps icon and label centered as that width changes.
 */
package ui.pages;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MenuButton extends Group {
    boolean expanded;
    /**
     * Target widths used by setExpanded for the collapsed and expanded states; both default to 0.
     */
    public float closedPos;
    public float openPos;
    Image icon;
    ShadowLabel label;

    public MenuButton(String picUrl, String text) {
        setTransform(false);
        UiHelper.attachPage("ui_pages/main_stage/main_title/pageMainStageMenuBtn.json", this, null, true);
        icon = findActor("btnIconcpy");
        label = findActor("btnLbcpycpy");
        icon.setDrawable(GameUtil.loadTextureRegion(picUrl));
        icon.setOrigin(4);
        label.setText(text);
        // Alignment 2 places the label's top at y = -10, below the button.
        label.setPosition(getWidth() / 2, -10, 2);
        GameUtil.disableChildren(this);
    }

    public void setExpanded(boolean open) {
        // Repeated calls with the same state do nothing; a change clears running actions first so
        // animations from the last toggle don't overlap.
        if (expanded != open) {
            expanded = open;
            icon.clearActions();
            label.clearActions();
            clearActions();
            if (open) {
                icon.addAction(
                        Actions.sequence(
                                Actions.scaleTo(1.6f, 1.6f, 0.1f),
                                Actions.scaleTo(1.4f, 1.4f, 0.1f))
                );
                // Offsets are computed from the current position, so the icon's center ends at
                // height/2 + 30; e.g. height 100 with the center at 50 moves it by 30.
                icon.addAction(
                        Actions.moveBy(0f,
                                getHeight() / 2 + 30 - icon.getY(1), 0.1f)
                );
                label.addAction(Actions.moveBy(0,
                        30 - label.getY(1), 0.1f));
                this.addAction(Actions.sizeTo(openPos, getHeight(), 0.1f));
            } else {
                icon.addAction(Actions.scaleTo(1, 1, 0.1f));
                icon.addAction(
                        Actions.moveBy(0,
                                getHeight() / 2 - icon.getY(1), 0.1f)
                );
                label.addAction(
                        Actions.moveBy(0, -10 - label.getTop(), 0.1f)
                );
                this.addAction(Actions.sizeTo(closedPos, getHeight(), 0.1f));
            }
        }
    }

    @Override
    protected void sizeChanged() {
        // icon is null while the constructor loads the layout, so size changes before the lookup
        // are skipped.
        if (icon != null) {
            icon.setX(getWidth() / 2, 1);
            label.setX(getWidth() / 2, 1);
        }
    }
}
