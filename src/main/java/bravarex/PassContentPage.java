/*
 * Builds the scrollable content of the pass page inside the paged host's current page actor: a
 * background, a layer of lines, a chain strip, a header and one PassContentBox per level, stacked
 * from top to bottom. A crossbar and a coin button mark the top of the first row not yet reached,
 * and tapping the coin opens CoinUnlockDialog. layout sets the content width and calls layoutAll.
 * layoutAll stacks the rows, then updateLines refreshes each row's lock state and line colour, and
 * updateCoin moves the coin. playLevelUp animates the crossbar and coin to a new level and then
 * runs the same update steps.
 */
package bravarex;

import actions.CallAction;
import actions.SetTouchableAction;
import lorvidor.LorviDor;
import lorvidor.LorviDorLevel;
import app.board.PagedBoardHost;
import exec.GameUtils;
import item2.AdType;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class PassContentPage extends PagedBoardHost {
    PassContentBg background;
    Group chainLayer;
    /**
     * Every visual of this page is added to this group, so its height sets the scroll extent.
     */
    public final Group content = getCurrentPageActor();
    int currentLevel;
    Group coinLayer;
    ImageActor crossbar;
    PassContentBox[] boxes;
    PassLvContentHead head;
    public final LorviDorPage parentPage;
    public final LorviDor pass;
    Group lineLayer;
    /**
     * There is one more line than there are boxes: index 0 sits at the header's bottom edge and
     * index i+1 at the bottom edge of box i.
     */
    ImageActor[] lines;

    public PassContentPage(LorviDor pass2, LorviDorPage parentPage2, int currentLevel2) {
        this.pass = pass2;
        this.parentPage = parentPage2;
        this.currentLevel = currentLevel2;
        build();
    }

    /**
     * Actors are added in drawing order: background, lines, chains, header, rows, crossbar, and
     * the coin button last, on top.
     */
    private void build() {
        PassContentBg newBg = new PassContentBg();
        this.content.addActor(newBg);
        this.background = newBg;
        Group newGroup = GameUtil.newGroup();
        this.content.addActor(newGroup);
        this.lineLayer = newGroup;
        Group newGroup2 = GameUtil.newGroup();
        this.content.addActor(newGroup2);
        this.chainLayer = newGroup2;
        GameUtil.disableActor(this.chainLayer);
        PassLvContentHead newHead = new PassLvContentHead();
        this.content.addActor(newHead);
        this.head = newHead;
        LorviDorLevel[] levels = this.pass.getLevels();
        this.boxes = new PassContentBox[levels.length];
        int i = 0;
        int k = levels.length;
        while (i < k) {
            PassContentBox newBox = new PassContentBox(this.pass, i, levels[i], this.currentLevel);
            this.content.addActor(newBox);
            this.boxes[i] = newBox;
            i++;
        }
        this.lines = new ImageActor[(this.boxes.length + 1)];
        int k2 = this.lines.length;
        for (int i2 = 0; i2 < k2; i2++) {
            ImageActor newLine = GameUtil.newImage("image/ui/actives/txz/royalpass-xiantiaoshang.png");
            this.lineLayer.addActor(newLine);
            this.lines[i2] = newLine;
        }
        ImageActor newBar = GameUtil.newImage("image/ui/actives/txz/txz-henggan.png");
        this.content.addActor(newBar);
        this.crossbar = newBar;
        Group addAndSize = GameUtil.newGroup();
        this.coinLayer = addAndSize;
        ImageActor bg = GameUtil.newImage("image/ui/actives/txz/txz-coin-jiesuo.png");
        // The unlock frame sets the coin group's size, and the coin icon, fitted to 56 high, is
        // centred on it.
        GameUtil.addAndSize(addAndSize, bg);
        ImageActor icon = GameUtil.newImage(AdType.Coin.iconPath);
        GameUtil.fitHeight(icon, 56.0f);
        this.coinLayer.addActor(icon);
        GameUtil.centerOnActor(icon, this.coinLayer);
        this.content.addActor(this.coinLayer);
        GameUtils.addActorListener(this.coinLayer, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                new CoinUnlockDialog(PassContentPage.this.parentPage).showNow();
            }
        });
        // At level 0 nothing is reached yet. The first free reward is forced locked, and the
        // crossbar and coin are scaled to zero so playLevelUp can grow them in. The coin group
        // needs setTransform for its scale to take effect.
        if (this.currentLevel == 0) {
            this.boxes[0].freeReward.setLocked(true);
            this.crossbar.setScale(0.0f, 1.0f);
            this.coinLayer.setTransform(true);
            this.coinLayer.setScale(0.0f);
        }
    }

    /**
     * Stretches the line across the content, centres it on (x, y) and copies the drawable of the
     * hidden light or dark line image.
     */
    private void updateLine(int lineIndex, float x, float y, boolean unlocked) {
        this.lines[lineIndex].setWidth(this.content.getWidth());
        this.lines[lineIndex].setPosition(x, y, 1);
        this.lines[lineIndex].setDrawable((unlocked ? this.background.getLineLight() : this.background.getLineDark()).getDrawable());
    }

    /**
     * Rebuilds the chain from scratch, stacking images downward from the layer's top. Each image's
     * top edge is placed at top, and the next top is that image's bottom plus 28, so neighbours
     * overlap by 28: a 100-high image at top 1000 covers 900 to 1000, and the next starts at 928.
     * It stops once an image reaches y 0. It also stops when an image is 28 or less tall, because
     * then top would never drop and the loop would not end.
     */
    private void placeChains() {
        this.chainLayer.clearChildren();
        float top = this.chainLayer.getHeight();
        float x = this.chainLayer.getWidth() / 2.0f;
        while (top > 0.0f) {
            ImageActor chain = GameUtil.newImage("image/ui/actives/txz/txz-suolian.png");
            this.chainLayer.addActor(chain);
            chain.setPosition(x, top, 2);
            if (chain.getY() <= 0.0f || chain.getHeight() <= 28.0f) {
                return;
            }
            top = chain.getY() + 28.0f;
        }
    }

    /**
     * Only a higher level starts anything; equal or lower levels are ignored. The sequence runs on
     * the crossbar. Unless the new level is 1, the crossbar first shrinks to zero width over 0.4
     * s, then the coin shrinks and the view scrolls to the new row, then 0.4 s passes. Level 1 can
     * only follow level 0, where build already left both at zero scale, so that phase is skipped.
     */
    public void playLevelUp(int level) {
        if (level > this.currentLevel) {
            this.currentLevel = level;
            // The coin is disabled for the whole animation and enabled again only on the path
            // where the crossbar is still visible.
            GameUtil.disableActor(this.coinLayer);
            this.coinLayer.setTransform(true);
            // Origin 1 is centre, so both shrink and grow about their middle.
            this.coinLayer.setOrigin(1);
            this.crossbar.setOrigin(1);
            SequenceAction play = Actions.sequence();
            if (this.currentLevel != 1) {
                play.addAction(Actions.scaleTo(0.0f, 1.0f, 0.4f));
                play.addAction(new CallAction() {
                    @Override
                    public void invoke() {
                        PassContentPage.this.coinLayer.addAction(Actions.scaleTo(0.0f, 0.0f, 0.2f));
                        PassContentPage.this.scrollToBox(PassContentPage.this.getBox(PassContentPage.this.currentLevel));
                    }
                });
                play.addAction(Actions.delay(0.4f));
            }
            play.addAction(new CallAction() {
                @Override
                public void invoke() {
                    PassContentPage.this.updateCoin(PassContentPage.this.currentLevel);
                    if (PassContentPage.this.crossbar.isVisible()) {
                        PassContentPage.this.crossbar.addAction(Actions.scaleTo(1.0f, 1.0f, 0.4f));
                        // The lines and row states are refreshed only at the end of the coin's
                        // grow sequence.
                        PassContentPage.this.coinLayer.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.2f), new SetTouchableAction(false), new CallAction() {
                            @Override
                            public void invoke() {
                                PassContentPage.this.updateLines();
                            }
                        }));
                        GameUtil.enableActor(PassContentPage.this.coinLayer);
                        return;
                    }
                    // Past the last level updateCoin has hidden the crossbar, so the lines are
                    // refreshed at once, with no coin animation.
                    PassContentPage.this.updateLines();
                }
            });
            this.crossbar.addAction(play);
        }
    }

    public ImageActor getVipBox() {
        return this.head.vipBox;
    }

    /**
     * Levels beyond the last row clamp to it: with 10 boxes, level 12 returns box 9.
     */
    protected PassContentBox getBox(int level) {
        if (level >= this.boxes.length) {
            return this.boxes[this.boxes.length - 1];
        }
        return this.boxes[level];
    }

    /**
     * Targets the box's vertical centre minus half the view height.
     */
    public void scrollToBox(PassContentBox box) {
        setScrollPosition(0.0f, box.getY(1) - getHeight() / 2.0f, getWidth(), getHeight());
    }

    public void scrollToEnd() {
        setScrollY(this.content.getHeight() - this.crossbar.getY() - getHeight() / 2.0f);
        clampScroll();
    }

    /**
     * level is the index of the first unreached row. At or past the row count every row is
     * reached, and the coin and crossbar are hidden; nothing in this class shows them again.
     * Otherwise the coin is centred on that row's top edge, and the crossbar is stretched to full
     * width and centred on the coin.
     */
    public void updateCoin(int level) {
        if (level >= this.boxes.length) {
            this.coinLayer.setVisible(false);
            this.crossbar.setVisible(false);
            return;
        }
        this.coinLayer.setPosition(getWidth() / 2.0f, this.boxes[level].getTop(), 1);
        this.crossbar.setWidth(this.content.getWidth());
        GameUtil.centerOnBounds(this.crossbar, this.coinLayer);
    }

    /**
     * The height is the header plus all rows, raised to at least the view height so short content
     * still fills it. The header is pinned to the top and rows are stacked below it by their top
     * edges. With header 200, two rows of 150 and total 500, the header spans 300 to 500, row 0
     * spans 150 to 300 and row 1 spans 0 to 150.
     */
    public void layoutAll() {
        this.head.setWidth(this.content.getWidth());
        float totalHeight = this.head.getHeight() + 0.0f;
        int i = 0;
        int k = this.boxes.length;
        for (int i2 = 0; i2 < k; i2++) {
            totalHeight += this.boxes[i2].getHeight();
        }
        // The line and chain layers use the height before it is raised. The chain layer gets 60
        // extra and is placed 60 above the content top, so the chain starts above the header.
        this.lineLayer.setHeight(totalHeight);
        this.chainLayer.setHeight(totalHeight + 60.0f);
        // placeChains reads the chain layer's height, so it must follow the setHeight above.
        placeChains();
        if (totalHeight < getHeight()) {
            totalHeight = getHeight();
        }
        this.content.setHeight(totalHeight);
        float centerX = this.content.getWidth() / 2.0f;
        this.chainLayer.setPosition(centerX, 60.0f + totalHeight, 2);
        this.head.setPosition(centerX, totalHeight, 2);
        updateLine(0, centerX, this.head.getY(), true);
        float y = totalHeight - this.head.getHeight();
        int k2 = this.boxes.length;
        while (i < k2) {
            this.boxes[i].setWidth(this.content.getWidth());
            this.boxes[i].setPosition(centerX, y, 2);
            this.lines[i + 1].setPosition(centerX, this.boxes[i].getY(), 1);
            y -= this.boxes[i].getHeight();
            i++;
        }
        // The background reaches 80 past both the top and the bottom of the content, which is why
        // updateLines adds 80 to the split it passes to layoutBg.
        this.background.setSize(this.content.getWidth(), this.content.getHeight() + 160.0f);
        this.background.setPosition(0.0f, -80.0f);
        updateLines();
        updateCoin(this.currentLevel);
    }

    /**
     * Refreshes every row from currentLevel and colours line i+1 light when row i is reached. It
     * also tracks the bottom of the reached rows; rows run from top to bottom, so the lowest
     * reached row wins. With no row reached, y stays at the header's bottom. The background's
     * light band then starts at that y, shifted by 80 into background coordinates.
     */
    protected void updateLines() {
        float centerX = this.content.getWidth() / 2.0f;
        float y = this.head.getY();
        int i = 0;
        int k = this.boxes.length;
        while (i < k) {
            this.boxes[i].refreshState(this.currentLevel);
            updateLine(i + 1, centerX, this.boxes[i].getY(), this.boxes[i].isLevelReached());
            if (this.boxes[i].isLevelReached()) {
                y = this.boxes[i].getY();
            }
            i++;
        }
        this.background.layoutBg(y + 80.0f);
    }

    /**
     * The width is set first because layoutAll sizes the rows, lines and crossbar from the content
     * width. super.layout runs only after the content has its final height.
     */
    @Override
    public void layout() {
        this.content.setWidth(getWidth());
        layoutAll();
        super.layout();
    }
}
