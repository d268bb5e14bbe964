/*
 * Three-row variant of the GarteMex dialog that stacks up to three GarteMexSecondBox tiles
 * vertically in contentBox. refreshItems fills the rows from the current gift index, checkmarks
 * earlier gifts and unlocks the current one. After a claim, playOpenAnimation shrinks the claimed
 * tile and scrollToNextRow moves the remaining rows up. It then appends the next gift at the
 * bottom, until no gifts are left. Each tile's background colour follows its gift index modulo 3.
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

public class GarteMexDialogSecond extends GarteMexDialogBase {
    Group dialogBox;
    Group timeBox;
    Group titleBox;
    Group contentBox;
    Image btnClose;
    ShadowLabel lbTime;
    Array<GarteMexSecondBox> items = new Array<>(3);

    public GarteMexDialogSecond(SellGarteMexPage garteMexPage) {
        super(garteMexPage);
    }

    /**
     * Returns the centre of a row, where each row is a third of contentBox's height, counting from
     * the top. For example, at height 600, rows 0, 1 and 2 sit at y 500, 300 and 100. The vector
     * is the shared GameUtil.tempVector.
     */
    private Vector2 getRowPosition(int row) {
        float rowHeight = contentBox.getHeight() / 3.0F;
        Vector2 pos = GameUtil.tempVector;
        pos.set(contentBox.getWidth() / 2.0F, contentBox.getHeight() - 0.5F * rowHeight - rowHeight * row);
        return pos;
    }

    /**
     * Unlocks the first visible tile whose serial equals the host's current index; if none
     * matches, nothing changes.
     */
    private void highlightCurrentRow() {
        int currentIndex = host.getIndex();
        for (int i = 0; i < items.size; i++) {
            if (items.get(i).reward.serial == currentIndex) {
                items.get(i).setLockVisible(true);
                return;
            }
        }
    }

    private void placeRowItem(GarteMexBox box, int row) {
        Vector2 pos = getRowPosition(row);
        box.setPosition(pos.x, pos.y, 1);
    }

    /**
     * Scrolls only if a gift lies beyond the three-row window; for example, with 8 gifts, serials
     * 0 to 4 scroll, while 5 and later stay and unlock the next row in place.
     */
    @Override
    public void playOpenAnimation(GarteMexBox box) {
        box.showCheckmark(true);
        if (box.reward.serial < host.getGifts().length - 3) {
            box.setTransform(true);
            box.setOrigin(1);
            box.addAction(
                    Actions.sequence(
                            Actions.delay(0.5F),
                            Actions.scaleTo(0.0F, 0.0F, 0.3F),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    scrollToNextRow();
                                }
                            },
                            Actions.removeActor()
                    )
            );
        } else {
            highlightCurrentRow();
        }
    }

    @Override
    protected void initViews() {
        UiHelper.attachPage(
                "ui_pages/actives/sell_garteMex2/page_box_dialogBox2.json",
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
                GarteMexDialogSecond.this.close(true);
            }
        });
    }

    @Override
    protected void refreshItems() {
        lbTime.addAction(
                new TimeUpdateAction(host, lbTime, true)
        );
        Gift[] gifts = host.getGifts();
        int currentIndex = host.getIndex();
        // The start moves back so the last three gifts fill the window; for example, with 8 gifts,
        // index 6 starts at 5, and with fewer than three gifts it starts at 0.
        int startIndex = currentIndex > gifts.length - 3 ? Math.max(gifts.length - 3, 0) : currentIndex;
        for (int i = startIndex; i < gifts.length; i++) {
            // The background variant comes from the gift index i, not the row, so a gift keeps its
            // colour as it scrolls.
            GarteMexSecondBox box = new GarteMexSecondBox(this, host, gifts[i], i % 3);
            contentBox.addActor(box);
            items.add(box);
            placeRowItem(box, items.size - 1);
            int boxIndex = box.reward.serial;
            if (currentIndex > boxIndex) {
                box.showCheckmark(false);
            } else if (currentIndex == boxIndex) {
                box.setLockVisible(false);
            }
            if (items.size >= 3) {
                break;
            }
        }
    }

    /**
     * Shifts rows up one position over 0.3 s and forgets the first tile, whose own action removes
     * it from the stage.
     */
    protected void scrollToNextRow() {
        for (int i = 1; i < items.size; i++) {
            Vector2 pos = getRowPosition(i - 1);
            items.get(i).addAction(Actions.moveToAligned(pos.x, pos.y, 1, 0.3F));
        }
        items.removeIndex(0);
        int nextIndex = items.peek().reward.serial + 1;
        if (nextIndex >= host.getGifts().length) {
            highlightCurrentRow();
            return;
        }
        GarteMexSecondBox newBox = new GarteMexSecondBox(this, host,
                host.getGifts()[nextIndex], nextIndex % 3);
        items.add(newBox);
        contentBox.addActor(newBox);
        placeRowItem(newBox, items.size - 1);
        newBox.setTransform(true);
        newBox.setOrigin(1);
        newBox.setScale(0.0F);
        newBox.addAction(
                Actions.sequence(
                        Actions.delay(0.1F),
                        Actions.scaleTo(1.0F, 1.0F, 0.3F),
                        Actions.delay(0.1F),
                        new CallAction() {
                            @Override
                            public void invoke() {
                                highlightCurrentRow();
                            }
                        },
                        new SetTouchableAction(false)
                )
        );
    }
}
