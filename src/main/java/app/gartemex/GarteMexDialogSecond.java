package app.gartemex;

import actions.CallAction;
import actions.SetTouchableAction;
import actions.TimeUpdateAction;
import app.veldetec.SellGarteMexPage;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import exec.ObjectList;
import game.util.GameUtil;
import item.Gift;

public class GarteMexDialogSecond extends GarteMexDialogBase {
    d6.e_2 dialogBox;
    d6.e_2 timeBox;
    d6.e_2 titleBox;
    d6.e_2 contentBox;
    f6.d_2 btnClose;
    ShadowLabel lbTime;
    ObjectList<GarteMexSecondBox> items = new ObjectList<>(3);

    public GarteMexDialogSecond(SellGarteMexPage garteMexPage) {
        super(garteMexPage);
    }

    private a5.l_2 getRowPosition(int row) {
        // Row centers, top down. For height 600, rowHeight is 200 and rows 0–2 sit at y 500, 300
        // and 100.
        float rowHeight = contentBox.f1() / 3.0F;
        a5.l_2 pos = GameUtil.tempVector;
        pos.n(contentBox.t1() / 2.0F, contentBox.f1() - 0.5F * rowHeight - rowHeight * row);
        return pos;
    }

    private void highlightCurrentRow() {
        // Does nothing if no shown row matches the current index.
        int currentIndex = host.getIndex();
        for (int i = 0; i < items.size; i++) {
            if (items.get(i).reward.serial == currentIndex) {
                items.get(i).setLockVisible(true);
                return;
            }
        }
    }

    private void placeRowItem(GarteMexBox box, int row) {
        a5.l_2 pos = getRowPosition(row);
        box.a2(pos.a, pos.b, 1);
    }

    @Override
    public void playOpenAnimation(GarteMexBox box) {
        box.showCheckmark(true);
        // Only gifts before the last three scroll. With 7 gifts, serials 0–3 scroll and 4–6 do
        // not.
        if (box.reward.serial < host.getGifts().length - 3) {
            box.R2(true);
            box.V1(1);
            box.O0(
                    e6.a_2.I(
                            e6.a_2.e(0.5F),
                            e6.a_2.C(0.0F, 0.0F, 0.3F),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    scrollToNextRow();
                                }
                            },
                            e6.a_2.u()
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
        dialogBox = (d6.e_2) H2("dialogBox");
        timeBox = (d6.e_2) dialogBox.H2("timeBox");
        titleBox = (d6.e_2) dialogBox.H2("titleBox");
        contentBox = (d6.e_2) dialogBox.H2("contentBox");
        btnClose = (f6.d_2) dialogBox.H2("btnClose");
        lbTime = (ShadowLabel) timeBox.H2("lbTime");
        btnClose.Q0(new HighlightPressHandler() {
            @Override
            public void onActivate(d6.b_2 actor) {
                GarteMexDialogSecond.this.close(true);
            }
        });
    }

    @Override
    protected void refreshItems() {
        lbTime.O0(
                new TimeUpdateAction(host, lbTime, true)
        );
        Gift[] gifts = host.getGifts();
        int currentIndex = host.getIndex();
        // The window keeps 3 rows and never starts past the last three. With 7 gifts, index 5
        // starts at 4. With fewer than 3 gifts it starts at 0.
        int startIndex = currentIndex > gifts.length - 3 ? Math.max(gifts.length - 3, 0) : currentIndex;
        for (int i = startIndex; i < gifts.length; i++) {
            // The background follows the gift position, not the row, so a gift keeps its color
            // while scrolling.
            GarteMexSecondBox box = new GarteMexSecondBox(this, host, gifts[i], i % 3);
            contentBox.u2(box);
            items.add(box);
            placeRowItem(box, items.size - 1);
            int boxIndex = box.reward.serial;
            // Earlier gifts show a checkmark at once. The current gift shows its lock and becomes
            // buyable, and later ones stay disabled.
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

    protected void scrollToNextRow() {
        // Each row moves up one before the head entry leaves the list. getRowPosition is read
        // immediately because it returns a shared vector.
        for (int i = 1; i < items.size; i++) {
            a5.l_2 pos = getRowPosition(i - 1);
            items.get(i).O0(e6.a_2.q(pos.a, pos.b, 1, 0.3F));
        }
        items.removeAt(0);
        int nextIndex = items.peek().reward.serial + 1;
        // Past the last gift no row is appended, and the current row is highlighted in place.
        if (nextIndex >= host.getGifts().length) {
            highlightCurrentRow();
            return;
        }
        GarteMexSecondBox newBox = new GarteMexSecondBox(this, host,
                host.getGifts()[nextIndex], nextIndex % 3);
        items.add(newBox);
        contentBox.u2(newBox);
        // The new row takes the freed bottom position and is highlighted after its entrance.
        placeRowItem(newBox, items.size - 1);
        newBox.R2(true);
        newBox.V1(1);
        newBox.c2(0.0F);
        newBox.O0(
                e6.a_2.J(
                        e6.a_2.e(0.1F),
                        e6.a_2.C(1.0F, 1.0F, 0.3F),
                        e6.a_2.e(0.1F),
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
