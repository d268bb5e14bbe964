/*
 * Shows up to six gift tiles in a fixed arrangement of slots inside contentBox. The items array
 * stays in the same order as the gift serials. When shown, refreshItems builds the window from the
 * current gift index, checkmarks earlier gifts and unlocks the current one. After a claim,
 * playOpenAnimation shrinks the claimed tile and scrollToNextSlot shifts every remaining tile one
 * slot back. It then appends the next gift in the last slot, until no gifts are left.
 */
package app.gartemex;

import actions.CallAction;
import actions.SetTouchableAction;
import actions.TimeUpdateAction;
import app.veldetec.SellGarteMexPage;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.utils.Array;
import game.util.GameUtil;
import item.Gift;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GarteMexDialog extends GarteMexDialogBase {
    Group dialogBox;
    Group timeBox;
    Group titleBox;
    Group contentBox;
    Image btnClose;
    ShadowLabel lbTime;
    /**
     * Visible tiles in slot order; index i sits at getSlotPosition(i).
     */
    Array<GarteMexBox> items = new Array<>(6);

    public GarteMexDialog(SellGarteMexPage garteMexPage) {
        super(garteMexPage);
    }

    /**
     * Maps a slot to a corner or edge midpoint of contentBox: 0 top-left, 1 top-right, 2
     * middle-right, 3 middle-left, 5 bottom-right; 4 and any other value keep the bottom-left
     * origin. The result is the shared GameUtil.tempVector, so it must be read before the next
     * call.
     */
    private Vector2 getSlotPosition(int slot) {
        Vector2 pos = GameUtil.tempVector;
        pos.set(0.0F, 0.0F);
        switch (slot) {
            case 1:
                pos.set(contentBox.getWidth(), contentBox.getHeight());
                break;
            case 2:
                pos.set(contentBox.getWidth(), contentBox.getHeight() / 2.0F);
                break;
            case 3:
                pos.set(0.0F, contentBox.getHeight() / 2.0F);
                break;
            case 5:
                pos.set(contentBox.getWidth(), 0.0F);
                break;
            case 0:
                pos.set(0.0F, contentBox.getHeight());
        }
        return pos;
    }

    /**
     * Unlocks the first tile whose serial equals the host's current index; if none is visible,
     * nothing changes.
     */
    private void highlightCurrentSlot() {
        int currentIndex = host.getIndex();
        for (int i = 0; i < items.size; i++) {
            if (items.get(i).reward.serial == currentIndex) {
                items.get(i).setLockVisible(true);
                return;
            }
        }
    }

    private void placeItem(GarteMexBox box, int slot) {
        Vector2 pos = getSlotPosition(slot);
        box.setPosition(pos.x, pos.y, 1);
    }

    /**
     * Checkmarks the claimed tile, then scrolls only if a gift exists beyond the six-tile window.
     * For example, with 10 gifts, serial 3 < 4, so gift 9 can be appended; serial 4 is the last
     * full window, so the tile stays and the next tile is unlocked in place.
     */
    @Override
    public void playOpenAnimation(GarteMexBox box) {
        box.showCheckmark(true);
        if (box.reward.serial < host.getGifts().length - 6) {
            box.setTransform(true);
            box.setOrigin(1);
            box.addAction(
                    Actions.sequence(
                            Actions.delay(0.5F),
                            Actions.scaleTo(0.0F, 0.0F, 0.3F),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    scrollToNextSlot();
                                }
                            },
                            Actions.removeActor()
                    )
            );
        } else {
            highlightCurrentSlot();
        }
    }

    @Override
    protected void initViews() {
        UiHelper.attachPage(
                "ui_pages/actives/sell_garteMex/page_box_dialogBox.json",
                this, subscriptions, false);
        dialogBox = (Group) findActor("dialogBox");
        timeBox = (Group) dialogBox.findActor("timeBox");
        titleBox = (Group) dialogBox.findActor("titleBox");
        contentBox = (Group) dialogBox.findActor("contentBox");
        btnClose = (Image) dialogBox.findActor("btnClose");
        lbTime = (ShadowLabel) timeBox.findActor("lbTime");
        btnClose.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                GarteMexDialog.this.close(true);
            }
        });
    }

    /**
     * Restarts the countdown label, then builds at most six tiles.
     */
    @Override
    protected void refreshItems() {
        lbTime.addAction(
                new TimeUpdateAction(host, lbTime, true)
        );
        Gift[] gifts = host.getGifts();
        int currentIndex = host.getIndex();
        // The window begins at the current index, but moves back so that the last six gifts fill
        // it. For example, with 10 gifts, index 7 starts at 4 and index 2 starts at 2; with fewer
        // than six gifts it starts at 0.
        int startIndex = currentIndex > gifts.length - 6 ? Math.max(gifts.length - 6, 0) : currentIndex;
        for (int i = startIndex; i < gifts.length; i++) {
            GarteMexBox box = new GarteMexBox(this, host, gifts[i]);
            contentBox.addActor(box);
            items.add(box);
            placeItem(box, items.size - 1);
            int boxIndex = box.reward.serial;
            // Serials below the current index are already claimed and show a static checkmark; the
            // current one is unlocked without animation; later ones stay locked.
            if (currentIndex > boxIndex) {
                box.showCheckmark(false);
            } else if (currentIndex == boxIndex) {
                box.setLockVisible(false);
            }
            if (items.size >= 6) {
                break;
            }
        }
    }

    /**
     * Moves each tile after the first into the previous slot over 0.3 s, and drops the first from
     * the list, since its own action removes it from the stage.
     */
    protected void scrollToNextSlot() {
        for (int i = 1; i < items.size; i++) {
            Vector2 pos = getSlotPosition(i - 1);
            items.get(i).addAction(Actions.moveToAligned(pos.x, pos.y, 1, 0.3F));
        }
        items.removeIndex(0);
        int nextIndex = items.peek().reward.serial + 1;
        // After the last gift, only the highlight step remains.
        if (nextIndex >= host.getGifts().length) {
            highlightCurrentSlot();
            return;
        }
        GarteMexBox newBox = new GarteMexBox(this, host, host.getGifts()[nextIndex]);
        items.add(newBox);
        contentBox.addActor(newBox);
        placeItem(newBox, items.size - 1);
        newBox.setTransform(true);
        newBox.setOrigin(1);
        // The new tile appears in the freed last slot and grows from zero scale before the current
        // tile is unlocked.
        newBox.setScale(0.0F);
        newBox.addAction(
                Actions.sequence(
                        Actions.delay(0.1F),
                        Actions.scaleTo(1.0F, 1.0F, 0.3F),
                        Actions.delay(0.1F),
                        new CallAction() {
                            @Override
                            public void invoke() {
                                highlightCurrentSlot();
                            }
                        },
                        new SetTouchableAction(false)
                )
        );
    }
}
