/*
 * Shows one card group as a dialog: a grid of card slots three per row inside a paged board, a bar
 * of owned cards against the group size, the group reward and a claimed label. buildContent looks
 * up the layout actors and creates the board. The constructor then lays out the cards with
 * buildCards and fills the header with refreshView. Pressing a card that is not locked opens a
 * zoom popup of it.
 */
package app.card.ui;

import app.board.PagedBoardHost;
import app.card.CardManager;
import app.pelrator.PressHandler;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import app.ui.widgets.RewardItemBox;
import app.ui.widgets.TextHintBubble;
import app.ui.widgets.ZoomPopup;
import app.ui2.BaseDialog;
import card.CardConfig;
import card.CardGroupConfig;
import card.CardType;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import game.config.MessageStrings;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.ProgressBar;

public class CardAreaPage extends BaseDialog {
    Group cardBarBox,rewardBox,centerBox;
    ImageActor barPic,rewardIcon;
    ShadowLabel lbRewardCount,lbBar,lbClaimed;
    ProgressBar barBinder;
    RewardItemBox rewardLayer;
    PagedBoardHost listLayer;
    Group listBox;
    Array<CardBox>cardItems=new Array<>();
    CardGroupConfig area;
    public CardAreaPage(CardGroupConfig area) {
        this.area=area;
        buildCards();
        refreshView();
    }
    private void buildCards() {
        float padding=20;
        // Three rows fit the visible board height after top and bottom padding, and the list box
        // is made tall enough for every row. Example: a board height of 640 and 7 cards give a
        // boxHeight of 200, three rows (7/3 rounded up) and a totalHeight of 640.
        float boxHeight=(listLayer.getHeight()-padding*2)/3;
        int amount=area.getCardCount();
        float totalHeight=(amount/3+(amount%3==0?0:1))*boxHeight+padding*2;
        listBox.setSize(listLayer.getWidth(), totalHeight);

        // The three x values are the centres of three equal columns, at one, three and five sixths
        // of the width.
        float firstX=listLayer.getWidth()/6;
        float secondX=firstX*3;
        float thirdX=firstX*5;

        float pos=totalHeight-padding;
        float cardOffsetY=boxHeight/2;

        // The offset is half a row plus half the non-golden background's height. A background
        // whose bottom sits this far below the row top is therefore centred in the row, and golden
        // backgrounds use the same offset.
        cardOffsetY+=GameUtil.newImage("image/ui/card/card_area/card-unlockcard2.png").getHeight()/2;

        float[] xs={firstX,secondX,thirdX};

        for(int i=0;i < area.getCardCount();i++) {
            final CardConfig data=area.cards.get(i);

            Actor bkg;
            if(data.getCardType()==CardType.Golden) {
                bkg=GameUtil.newImage("image/ui/card/card_area/card-unlockcard1.png");
            }else {
                bkg=GameUtil.newImage("image/ui/card/card_area/card-unlockcard2.png");
            }

            listBox.addActor(bkg);
            int mod3=i % 3;

            // Align 4 places the background by its bottom edge, centred on the column x chosen by
            // i % 3.
            bkg.setPosition(xs[mod3],pos-cardOffsetY,4);

            // pos moves down one row only after the third column, so cards 0 to 2 share the first
            // row and card 3 starts the second.
            if(mod3==2) {
                pos-=boxHeight;
            }

            final CardBox box=new CardBox();

            box.setAlign(1);

            box.setCardData(data);
            listBox.addActor(box);
            GameUtil.centerOnBounds(box,bkg);
            // A card the player holds none of keeps its background and gets a collect hint, but
            // its box is hidden.
            if(CardManager.getCardCount(data.getCardId())<1) {
                box.setVisible(false);
                new TextHintBubble(MessageStrings.collectCardHint,460,2).attachAfterFinish(bkg);
            }else if(CardManager.isNewCard(data.getCardId())) {
                box.setNewVisible(true);
                CardManager.setCardNew(data.getCardId(), false);
            }
            cardItems.add(box);
            GameUtils.addActorListener(box,new PressHandler() {
                @Override
                public void onActivate(Actor actor) {
                    if(box.isLocked())return;
                    showCardDetail(box);
                }
            });
        }
    }
    @Override
    protected void buildContent() {

        // buildCards, called from the constructor body, uses the listLayer and listBox created
        // here, so this has to run first. area is assigned only in that constructor body.
        bindNodes();
        cardBarBox=(Group) dialogBox.findActor("cardBarBox");
        barPic=(ImageActor) cardBarBox.findActor("barPic");
        rewardBox=(Group) cardBarBox.findActor("rewardBox");
        rewardIcon=(ImageActor) rewardBox.findActor("rewardIcon");
        lbRewardCount=(ShadowLabel) rewardBox.findActor("lbCount");
        lbBar=(ShadowLabel) cardBarBox.findActor("lbBar");
        lbClaimed=(ShadowLabel) dialogBox.findActor("lbClaimed");
        centerBox=(Group) dialogBox.findActor("centerBox");

        barBinder= GameUtils.createHorizonEffect(barPic);
        rewardLayer=new RewardItemBox(rewardBox.getWidth(),rewardBox.getHeight());
        cardBarBox.addActor(rewardLayer);
        GameUtil.centerOnBounds(rewardLayer,rewardBox);
        // The layout's reward box only marks the place: the RewardItemBox is centred over it and
        // the original is hidden.
        rewardBox.setVisible(false);

        listLayer=new PagedBoardHost();
        listLayer.setSize(centerBox.getWidth(),centerBox.getHeight());
        centerBox.addActor(listLayer);
        listBox=listLayer.getCurrentPageActor();
        new TextHintBubble(MessageStrings.completeSetHint,580,1).attachAfterFinish(cardBarBox.findActor("cardPieceIcon"));
        new TextHintBubble(MessageStrings.completeSetRewardHint,580,1).attachAfterFinish(rewardLayer);
    }
    @Override
    public String getLayoutPath() {
        return "ui_pages/main_stage/card/pageDialogCardArea.json";
    }
    public void refreshView() {
        titleLabel.setText(area.getName());
        int cardCount=area.getCardCount();
        int current=CardManager.countOwnedCards(area);
        // Multiplying by 1f avoids integer division, so 3 of 9 owned gives 0.333 rather than 0.
        barBinder.setTarget((current*1f)/cardCount,true);
        lbBar.setText(GameUtils.formatRatio(current, cardCount));
        rewardLayer.setItem(area.getReward());
        // Once the reward is claimed, the header is taken off the dialog and the claimed label is
        // shown. A later refresh does not add the header back.
        if(CardManager.isGroupClaimed(area.getGroupId())) {
            cardBarBox.remove();
            lbClaimed.setVisible(true);
        }else lbClaimed.setVisible(false);
    }
    protected void showCardDetail(final CardBox card) {
        ZoomPopup detailPanel=new ZoomPopup(getWidth(),getHeight());
        container.addActor(detailPanel);
        GameUtil.centerOnActor(detailPanel,container);
        detailPanel.setTarget(card,getWidth()/2-card.getWidth()/2,getHeight()/2-card.getHeight()/2,2);
    }
}
