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

public class GarteMexDialog extends GarteMexDialogBase {
    d6.e_2 dialogBox;
    d6.e_2 timeBox;
    d6.e_2 titleBox;
    d6.e_2 contentBox;
    f6.d_2 btnClose;
    ShadowLabel lbTime;
    ObjectList<GarteMexBox> items = new ObjectList<>(6);

    public GarteMexDialog(SellGarteMexPage garteMexPage) {
        super(garteMexPage);
    }

    private a5.l_2 getSlotPosition(int slot) {
        // Returns the shared tempVector, so read it before the next call. The slots snake: 0
        // (0,h), 1 (w,h), 2 (w,h/2), 3 (0,h/2), 4 (0,0), 5 (w,0). Slot 4 and any unlisted slot
        // fall back to the origin.
        a5.l_2 pos = GameUtil.tempVector;
        pos.n(0.0F, 0.0F);
        switch (slot) {
            case 1:
                pos.n(contentBox.t1(), contentBox.f1());
                break;
            case 2:
                pos.n(contentBox.t1(), contentBox.f1() / 2.0F);
                break;
            case 3:
                pos.n(0.0F, contentBox.f1() / 2.0F);
                break;
            case 5:
                pos.n(contentBox.t1(), 0.0F);
                break;
            case 0:
                pos.n(0.0F, contentBox.f1());
        }
        return pos;
    }

    private void highlightCurrentSlot() {
        int currentIndex = host.getIndex();
        for (int i = 0; i < items.size; i++) {
            // Does nothing if no shown box matches the current index.
            if (items.get(i).reward.serial == currentIndex) {
                items.get(i).setLockVisible(true);
                return;
            }
        }
    }

    private void placeItem(GarteMexBox box, int slot) {
        a5.l_2 pos = getSlotPosition(slot);
        box.a2(pos.a, pos.b, 1);
    }

    @Override
    public void playOpenAnimation(GarteMexBox box) {
        box.showCheckmark(true);
        // Only boxes before the last six scroll the window. With 10 gifts, serials 0–3 scroll and
        // 4–9 just move the highlight in place.
        if (box.reward.serial < host.getGifts().length - 6) {
            box.R2(true);
            box.V1(1);
            box.O0(
                    e6.a_2.I(
                            e6.a_2.e(0.5F),
                            e6.a_2.C(0.0F, 0.0F, 0.3F),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    scrollToNextSlot();
                                }
                            },
                            e6.a_2.u()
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
        dialogBox = (d6.e_2) H2("dialogBox");
        timeBox = (d6.e_2) dialogBox.H2("timeBox");
        titleBox = (d6.e_2) dialogBox.H2("titleBox");
        contentBox = (d6.e_2) dialogBox.H2("contentBox");
        btnClose = (f6.d_2) dialogBox.H2("btnClose");
        lbTime = (ShadowLabel) timeBox.H2("lbTime");
        btnClose.Q0(new HighlightPressHandler() {
            @Override
            public void onActivate(d6.b_2 actor) {
                GarteMexDialog.this.close(true);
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
        // The window keeps 6 boxes and never starts past the last six. With 10 gifts, index 7
        // starts at 4 and index 2 starts at 2. With fewer than 6 gifts it starts at 0.
        int startIndex = currentIndex > gifts.length - 6 ? Math.max(gifts.length - 6, 0) : currentIndex;
        for (int i = startIndex; i < gifts.length; i++) {
            GarteMexBox box = new GarteMexBox(this, host, gifts[i]);
            contentBox.u2(box);
            items.add(box);
            placeItem(box, items.size - 1);
            int boxIndex = box.reward.serial;
            // Earlier gifts show a checkmark at once. The current gift shows its lock and becomes
            // buyable, and later ones stay disabled.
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

    protected void scrollToNextSlot() {
        // Each box moves to the slot before its own, and the head entry leaves the list
        // afterwards.
        for (int i = 1; i < items.size; i++) {
            a5.l_2 pos = getSlotPosition(i - 1);
            items.get(i).O0(e6.a_2.q(pos.a, pos.b, 1, 0.3F));
        }
        items.removeAt(0);
        int nextIndex = items.peek().reward.serial + 1;
        // Past the last gift nothing is appended, and the current box is highlighted where it
        // already is.
        if (nextIndex >= host.getGifts().length) {
            highlightCurrentSlot();
            return;
        }
        GarteMexBox newBox = new GarteMexBox(this, host, host.getGifts()[nextIndex]);
        items.add(newBox);
        contentBox.u2(newBox);
        // The new box fills the freed last slot, and the highlight waits for its entrance.
        placeItem(newBox, items.size - 1);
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
                                highlightCurrentSlot();
                            }
                        },
                        new SetTouchableAction(false)
                )
        );
    }
}
