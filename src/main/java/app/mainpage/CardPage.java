/*
 * Main menu tab for the card collection. It shows a card piece bar, a wild card counter and the
 * list of card area groups, or an unlock panel while the main cards are locked. 0.2 s after each
 * show it converts pieces into wild cards, then claims the newly unlocked card groups one at a
 * time, each with its own reward animation. The two flows share cardGroups and the blocking of
 * parentScreen: each step blocks that screen, and the chain releases it when no group is left.
 * parentScreen is only set in onShow's delayed call, so refreshCardGroups and close need that call
 * to have run.
 */
package app.mainpage;

import ac.AnchorAware;

import actions.CallAction;

import app.card.CardManager;
import app.card.ui.CardAreaPanel;
import app.card.ui.CardBarView;
import app.card.ui.CardCountView;
import app.card.ui.CardHelpDialog;
import app.card.ui.CardListPage;
import app.card.ui.WildCardRewardPage;
import app.callbacks.CallOnceHideDoneTask;
import com.badlogic.gdx.math.Vector2;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.scene.ScreenManager;
import app.ui.UiHelper;

import callback.Callback;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import exec.RewardAnimator;

import game.util.GameUtil;

import item2.AdType;

import ui.layer.BaseDialog;
import ui.layer.BaseLayer;
import ui.widget.ImageActor;

public class CardPage extends AnchorAware implements MainTab {

    Group unlockBox;
    CardListPage cardPieceGroup;
    /**
     * Top screen captured in onShow's delayed call; it is null until then.
     */
    BaseLayer parentScreen;
    /**
     * Queue of card groups still to claim; showClaimCardGroups takes from its front until it is
     * empty.
     */
    Array<CardAreaPanel> cardGroups;

    Group dialogBox;
    Group topBox;
    ImageActor btnInfo;
    CardCountView wildCardBtn;
    CardBarView cardPieceLabel;
    Group areaBox;

    public CardPage() {
        setTransform(false);
        UiHelper.attachPage("ui_pages/main_stage/menu_pages/pageMainCard.json", this, pageGroup, true);
        dialogBox = (Group) findActor("dialogBox");
        topBox = (Group) dialogBox.findActor("topBox");
        GameUtils.resetPosition(pageGroup, dialogBox);

        btnInfo = (ImageActor) topBox.findActor("btnInfo");

        Group wildCard = (Group) topBox.findActor("btnWildCard");
        wildCardBtn = new CardCountView(wildCard);
        wildCardBtn.refresh(false);

        Group barBox = (Group) dialogBox.findActor("wildCardBarBox");
        cardPieceLabel = new CardBarView(barBox, pageGroup);
        // 200 pieces fill the bar, the same rate at which checkWildCardExchange converts pieces.
        cardPieceLabel.setProgress(AdType.CardPiece.getCount(), 200, false);

        areaBox = (Group) dialogBox.findActor("areaBox");

        bindEvents();
    }

    private void refreshCardGroups() {
        // An empty result releases the block and stops. Otherwise the screen is blocked, unless it
        // already is, and the claim chain starts.
        Array<CardAreaPanel> list = cardPieceGroup.collectUnlocked();
        this.cardGroups = list;
        if (list.isEmpty()) {
            parentScreen.clearBlocking("PageCard-updateCardGroups");
            return;
        }
        if (!parentScreen.isBlocked()) {
            parentScreen.addBlocking(this);
        }
        showClaimCardGroups();
    }

    private void bindEvents() {
        btnInfo.setPressHandler(new HighlightPressHandler() {
            public void onActivate(Actor src) {
                CardPage.this.openInfoDialog();
            }
        });
        // The list is created here only if the cards are unlocked at construction; otherwise
        // onShow creates it the first time it sees them unlocked.
        if (CardManager.isMainCardsUnlocked() && cardPieceGroup == null) {
            cardPieceGroup = new CardListPage();
            areaBox.addActor(cardPieceGroup);
            fitCardGroupLayout();
        }
    }

    // Claims the unlocked card groups one after another
    private void showClaimCardGroups() {
        Array<CardAreaPanel> list = this.cardGroups;
        // The end of the chain: with no groups left, the block that this chain and the exchange
        // added is released.
        if (list == null || list.size <= 0) {
            parentScreen.clearBlocking("PageCard-showClaimCardGroups-Empty");
            return;
        }
        parentScreen.addBlocking(this);
        final CardAreaPanel panel = list.removeIndex(0);
        float groupX = 0f;
        // Scrolls so the group's vertical center sits in the middle of the view. Example: a panel
        // centered at y 1500 in an 800-high list gives a scroll rectangle from 1100 to 1900.
        float groupY = panel.getY(1) - (cardPieceGroup.getHeight() / 2);
        float groupW = cardPieceGroup.getWidth();
        float groupH = cardPieceGroup.getHeight();
        cardPieceGroup.scrollTo(groupX, groupY, groupW, groupH);

        addAction(Actions.delay(0.2f, new CallAction() {
            @Override
            public void invoke() {
                // The block is lifted when the reward animation starts. The next group is taken
                // only once this group's reward dialog has finished hiding, so claims never
                // overlap and the recursion ends when the list is empty.
                parentScreen.clearBlocking("PageCard-showClaimCardGroups-animeDone");
                UploadTag tag = UploadTag.forCardGroup(panel.getArea().getId());
                RewardAnimator.playWithCallback(tag,
                        panel.getUnlockedContent(),
                        panel.getArea().getReward(),
                        new Callback() {
                            @Override
                            public void call() {
                                CardManager.markGroupClaimed(panel.getArea().getId());
                            }
                        }).addEvent(new CallOnceHideDoneTask() {
                    public void onDone(BaseDialog dialog) {
                        panel.updateUnlockState(false);
                        CardPage.this.showClaimCardGroups();
                    }
                });
            }
        }));
    }

    private void fitCardGroupLayout() {
        if (this.cardPieceGroup != null) {
            // Same fitting as in AreaPage: the list is scaled to the box width, and its logical
            // height is chosen so that it fills the box height once scaled.
            float scale = this.areaBox.getWidth() / this.cardPieceGroup.getWidth();
            this.cardPieceGroup.setLogicalHeight(this.areaBox.getHeight() / scale);
            this.cardPieceGroup.setScale(scale);
            this.cardPieceGroup.refreshLayout();
        }
    }

    // Exchanges every 200 card pieces for one wild card
    protected void checkWildCardExchange() {
        AdType pieceType = AdType.CardPiece;
        int pieceCount = pieceType.getCount();
        // The bar animates to the current count before any exchange.
        this.cardPieceLabel.setProgress(pieceCount, 200, true);
        // The test is inclusive, so exactly 200 pieces converts. For example, 450 pieces
        // gives 2 wild cards and leaves 50 pieces.
        if (pieceCount >= 200) {
            // The counts change at once. The reward page opens 0.3 s later, and when it hides the
            // bar and counter show the reduced counts and the group claims run.
            parentScreen.addBlocking(this);
            int wildCardsEarned = pieceCount / 200;
            pieceType.setCount(pieceCount % 200);
            AdType.WildCard.addCount(wildCardsEarned);
            addAction(Actions.delay(0.3f, new CallAction() {
                public void invoke() {
                    WildCardRewardPage reward = new WildCardRewardPage();
                    reward.show();
                    reward.playWildCardGet(CardPage.this.cardPieceLabel.getCardIcon(), CardPage.this.wildCardBtn.getCardIcon());
                    reward.addEvent(new CallOnceHideDoneTask() {
                        public void onDone(BaseDialog dialog) {
                            CardPage.this.cardPieceLabel.setProgress(AdType.CardPiece.getCount(), 200, false);
                            CardPage.this.wildCardBtn.refresh(true);
                            CardPage.this.refreshCardGroups();
                        }
                    });
                }
            }));
        } else {
            // With fewer than 200 pieces the group claims run right away.
            refreshCardGroups();
        }
    }

    public Actor getCardTarget() {
        return btnInfo;
    }

    public void onShow() {
        final boolean unlocked = CardManager.isMainCardsUnlocked();
        // The unlocked widgets and the lock panel are shown in opposite states, so only one of
        // them is visible.
        boolean isLocked = !unlocked;
        btnInfo.setVisible(unlocked);
        wildCardBtn.getView().setVisible(unlocked);
        areaBox.setVisible(unlocked);
        cardPieceLabel.getView().setVisible(unlocked);
        Actor lock = unlockBox;
        if (lock != null) {
            lock.setVisible(isLocked);
        }
        if (unlocked) {
            if (cardPieceGroup == null) {
                cardPieceGroup = new CardListPage();
                areaBox.addActor(cardPieceGroup);
                fitCardGroupLayout();
            }
            addAction(Actions.delay(0.2f, new CallAction() {
                public void invoke() {
                    // Whatever screen is on top when the delay ends becomes the one that gets
                    // blocked.
                    parentScreen = ScreenManager.getTopScreen();
                    CardPage.this.checkWildCardExchange();
                }
            }));
            wildCardBtn.refresh(false);
            // The list starts scrolled to the top; showAnimated scrolls it to the bottom.
            cardPieceGroup.setAlphaValue(0f);
            cardPieceGroup.show();
            return;
        }
        // The unlock panel is built only on the first locked show, centered on the area box and
        // raised 90 units; onLayout repeats that placement.
        if (unlockBox == null) {
            unlockBox = GameUtil.newGroup();
            UiHelper.attachPage("ui_pages/main_stage/card/pageBoxCard-unlock.json", unlockBox, null, true);
            addActor(unlockBox);
            GameUtil.centerOnBounds(unlockBox, areaBox);
            unlockBox.moveBy(0f, 90f);
        }
    }

    public CardAreaPanel getCardGroup(int groupId) {
        // Needs the list, which exists only after the cards have been seen unlocked.
        return cardPieceGroup.findItemById(groupId);
    }

    public Vector2 getCardPieceCounter() {
        return cardPieceLabel.getPieceIcon();
    }

    public void openInfoDialog() {
        new CardHelpDialog().showNow();
    }

    /**
     * Shows the page's state again (see onShow): counts, the list and, 0.2 s later, the piece
     * exchange and the claim of completed card groups.
     */
    public void refresh() {
        onShow();
    }

    /**
     * Ends the card guide, whose last step points at the info button (getCardTarget): the tap it
     * took opens the card help as the button would.
     */
    public void hideAll() {
        openInfoDialog();
    }

    /**
     * Ends a wild card use once its cards have landed: the card groups they completed are claimed.
     */
    public void close() {
        refreshCardGroups();
    }

    public void showAnimated() {
        cardPieceGroup.setAlphaValue(1f);
        cardPieceGroup.show();
        // The enter animation starts 1 s after the list is shown.
        cardPieceGroup.addAction(Actions.delay(1, new CallAction() {
            public void invoke() {
                cardPieceGroup.playEnterAnimation();
            }
        }));
    }

    protected void onLayout() {
        super.onLayout();
        pageGroup.detachChildren(this);
        // Refits the list and recenters the unlock panel after each layout pass, because both
        // depend on the area box's size.
        fitCardGroupLayout();
        if (unlockBox != null) {
            GameUtil.centerOnBounds(unlockBox, areaBox);
            unlockBox.moveBy(0f, 90f);
        }
    }
}
