/*
 * Confirmation dialog reached by quitting after a loss, warning about what will be lost. onShow
 * applies the star theme and calls showLifeHint. When lives are limited it shows a broken-heart
 * image and sets hintPending; otherwise it fills centerBox straight away through fillHintBox.
 * Pressing quit either goes home through PausedStagePage.goHomeOnGameOver, or, the first time
 * while a hint is pending, slides the heart out and the reward icons in, so the next press goes
 * home. The static helpers build the icon boxes and answer whether any reward hint exists, and
 * other dialogs can call them too.
 */
package app.revive;

import app.activestage.LianshengPage;
import app.core.AdManager;
import app.core.LevelProgress;
import app.events.EventManager;
import app.level.LevelInfo;
import app.level.LevelType;
import app.pelrator.HighlightPressHandler;
import app.ball.RewardCounter;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import game.config.MessageStrings;
import game.util.GameUtil;
import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import item2.ActivityIcon;
import item2.AdType;
import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import dorrelia.DorreLia;
import ui.OverlayWidget;
import ui.widget.ImageActor;

import java.util.Map;

/**
 * 失败页"退出"按钮提示对话框：根据当前剩余生命、鸟笼事件奖品、累积战利品
 * 动态展示所有可领取的奖励（最多展示 4 项）。
 * 点击"退出"按钮后展示提示；再次点击时才真正返回主页。
 */
public class QuitLoseHintPage extends BaseDialog {

    Group quitButton;
    Group centerBox;
    ImageActor centerLineBg;
    ShadowLabel centerText;

    /**
     * True only after showLifeHint has placed the heart. exitHint clears it before animating, so
     * the second press falls through to going home.
     */
    boolean hintPending;

    private int themeIndex;

    public QuitLoseHintPage() {
        themeIndex = 0;
    }

    /**
     * Goes home at once when no hint is pending or nothing would be listed. Otherwise it swaps the
     * heart for the reward list in two timed phases.
     */
    private void exitHint() {
        if (!hintPending || !hasAnyHintSource()) {
            PausedStagePage.goHomeOnGameOver();
            return;
        }
        hintPending = false;
        // Each current child slides left by one box width while fading over 0.2 s, then removes
        // itself. The refill below runs at 0.3 s, so by then only the new boxes remain in
        // centerBox.
        for (Actor child : centerBox.getChildren()) {
            child.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(-centerBox.getWidth(), 0, 0.2f), Actions.fadeOut(0.2f)),
                    Actions.removeActor()));
        }
        // centerText runs the same slide and fade but is kept. After a further 0.1 s delay the
        // CallAction rebuilds the content.
        centerText.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(-centerBox.getWidth(), 0, 0.2f), Actions.fadeOut(0.2f)),
                Actions.delay(0.1f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // fillHintBox returns false when it has nothing to say, and the text stays
                        // hidden in that case.
                        centerText.setVisible(fillHintBox(centerBox, centerText));
                        // The text starts two box widths right and each new child starts one width
                        // right. Each then moves left by one width over 0.2 s. With a 600-wide box
                        // the icons go from x 600 to 0 and the text from 1200 to 600.
                        centerText.setPosition(centerBox.getWidth() * 2, 0);
                        for (Actor child : centerBox.getChildren()) {
                            // Alpha is zeroed so that the fadeIn starts from invisible.
                            child.getColor().a = 0;
                            child.setPosition(centerBox.getWidth(), 0);
                            child.addAction(Actions.parallel(Actions.moveBy(-centerBox.getWidth(), 0, 0.2f), Actions.fadeIn(0.2f)));
                        }
                        centerText.addAction(Actions.parallel(Actions.moveBy(-centerBox.getWidth(), 0, 0.2f), Actions.fadeIn(0.2f)));
                    }
                }));
    }

    /**
     * The icon is fitted inside the box and centred. The close-mark image is scaled to 35% of the
     * box height and anchored by its bottom-right corner (align 20) at 10 px left of the right
     * edge. The optional text is skipped when isEmptyString holds. Otherwise it gets the full
     * width and 35% of the height, anchored bottom-centre. For example, a 100x100 box gets a 35 px
     * mark and a 100x35 label.
     */
    public static Group createIconBox(String iconPath, String extraText, float boxWidth, float boxHeight) {
        Group root = GameUtil.newGroup();
        root.setSize(boxWidth, boxHeight);
        ImageActor icon = GameUtil.newImage(iconPath);
        GameUtil.fitInside(icon, boxWidth, boxHeight);
        root.addActor(icon);
        GameUtil.centerOnActor(icon, root);
        Actor corner = GameUtil.newImage("image/ui/icons/ty-guanbi-ss.png");
        float labelHeight = boxHeight * 0.35f;
        GameUtil.fitHeight(corner, labelHeight);
        root.addActor(corner);
        corner.setPosition(root.getWidth() - 10, 0, 20);
        if (!GameUtil.isEmptyString(extraText)) {
            ShadowLabel label = LabelFactory.createLabel(extraText);
            label.autoFit = true;
            label.setSize(boxWidth, labelHeight);
            root.addActor(label);
            label.setPosition(root.getWidth() / 2, 0, 4);
        }
        return root;
    }

    /**
     * Icon chosen by LianshengPage from the capped win count; the box has no text.
     */
    public static Group createLifeBox(float boxWidth, float boxHeight) {
        return createIconBox(LianshengPage.getBoxIconPath(LevelProgress.getCappedWinCount()),
                null, boxWidth, boxHeight);
    }

    /**
     * ActCaltaRia is wrapped in an OverlayWidget and every other icon is a plain image. Either way
     * it is stretched to the box with Scaling.fit, which keeps its aspect ratio. The count label
     * is sized from 35% of the box height, shrunk to fit, and anchored bottom-right 10 px in from
     * the right edge.
     */
    public static Group createPropBox(float boxWidth, float boxHeight, ActivityIcon activityIcon, Integer count) {
        Group root = GameUtil.newGroup();
        root.setSize(boxWidth, boxHeight);
        ImageActor icon;
        // ActCaltaRia is drawn through a skinned OverlayWidget; every other icon is a plain image.
        if (activityIcon == ActivityIcon.ActCaltaRia) {
            OverlayWidget wrapper = new OverlayWidget(GameUtil.loadTextureRegion(activityIcon.iconPath));
            wrapper.skinned = true;
            icon = wrapper;
        } else {
            icon = GameUtil.newImage(activityIcon.iconPath);
        }
        icon.setSize(boxWidth, boxHeight);
        icon.setScaling(Scaling.fit);
        root.addActor(icon);
        GameUtil.centerOnActor(icon, root);
        ShadowLabel label = LabelFactory.createNumberLabel(count);
        label.setRelativeSize(boxHeight * 0.35f);
        GameUtil.shrinkLabel(label);
        root.addActor(label);
        label.setPosition(root.getWidth() - 10, 0, 20);
        return root;
    }

    /** 退出后是否会失去东西：有限生命，或有可提示的奖励来源 */
    public static boolean needsHint() {
        // True when lives are limited even if no reward would be lost.
        return isLifeLimited() || hasAnyHintSource();
    }

    public static boolean isLifeLimited() {
        return !AdType.UnlimitTimeLife.isActive();
    }

    public static boolean hasLavaEntry() {
        return DorreLia.getInstance().isOpen();
    }

    public static boolean hasAnyHintSource() {
        return hasJaltaDorOrBoost() || hasLavaEntry();
    }

    /**
     * For an EventJaltaDor level only the event panel's readiness counts. For any other level
     * type, a positive win count or claimable session rewards count.
     */
    public static boolean hasJaltaDorOrBoost() {
        if (LevelProgress.getCurrentLevel().levelInfo.getType() == LevelType.EventJaltaDor) {
            return EventManager.getPanel().isReady();
        }
        return LevelProgress.getWinCount() > 0 || LevelProgress.getLevelSession().hasClaimable();
    }

    /**
     * Builds the reward row into container and sets the warning text, returning whether anything
     * was shown. EventJaltaDor levels hand the whole job to the event panel.
     */
    public static boolean fillHintBox(Group container, ShadowLabel centerText) {
        if (LevelProgress.getCurrentLevel().levelInfo.getType() == LevelType.EventJaltaDor) {
            EventManager.getPanel().fillHint(container, centerText);
            return true;
        }

        RewardCounter levelInfoRewards = LevelProgress.getLevelSession();
        Array<ActivityIcon> props = new Array<>(levelInfoRewards.size());
        for (Map.Entry<ActivityIcon, Integer> entry : levelInfoRewards.entries()) {
            // Only available entries with a positive count are listed.
            if (entry.getKey().isAvailable() && levelInfoRewards.getCount(entry.getKey()) > 0) {
                props.add(entry.getKey());
            }
        }
        int iconsCount = props.size;
        if (LevelProgress.getWinCount() > 0) {
            iconsCount++;
        }
        if (DorreLia.getInstance().isOpen()) {
            iconsCount++;
        }
        // The icon count is clamped to 4 and picks the template node prop1 to prop4. For example,
        // 3 props plus wins plus open lava gives 5, so prop4 is used.
        if (iconsCount > 4) {
            iconsCount = 4;
        }
        // With no wins, no lava and no props, nothing is added to the container.
        if (iconsCount < 1) {
            return false;
        }
        Group group = GameUtil.newGroup();
        // The template page is loaded only so its slot actors can give sizes and positions.
        UiHelper.attachPage("ui_pages/game_stage/win_lose_pause/pageLostHintBox.json", group, null, true);
        Group propListNode = (Group) group.findActor("prop" + iconsCount);
        if (propListNode == null) {
            return false;
        }
        // Empties the group so it holds only the boxes built below; propListNode's children are
        // still used as slot bounds.
        group.clearChildren();

        boolean spawnFirst;
        // Every box takes the first slot's size, so all slots are assumed equal.
        Actor firstSlot = propListNode.getChild(0);
        int idx = 0;
        spawnFirst = false;
        // The life box, when present, always takes slot 0.
        if (LevelProgress.getWinCount() > 0) {
            Group lifeBox = createLifeBox(firstSlot.getWidth(), firstSlot.getHeight());
            group.addActor(lifeBox);
            GameUtil.centerOnBounds(lifeBox, propListNode.getChild(0));
            spawnFirst = true;
            ++idx;
        }

        boolean openLava = false;
        if (DorreLia.getInstance().isOpen()) {
            // The lava box goes into the next free slot, 5 px shorter, with its level count shown
            // over 7.
            Group lavaBox = createIconBox("image/ui/actives/hsry/lava-rukouicon.png",
                    DorreLia.getLavaData().getLavaConfig().getLavaLevel().getLavaLevelCount() + "/7",
                    firstSlot.getWidth(), firstSlot.getHeight() - 5);
            group.addActor(lavaBox);
            GameUtil.centerOnBounds(lavaBox, propListNode.getChild(idx));
            openLava = true;
            ++idx;
        }

        boolean appendProps = false;
        if (!props.isEmpty()) {
            // Props fill the remaining slots and the loop stops once idx reaches the slot count.
            // With prop2, a life box and a lava box, no prop box is placed even though appendProps
            // becomes true.
            for (ActivityIcon activityIcon : props) {
                if (idx < propListNode.getChildren().size) {
                    Group propBox = createPropBox(firstSlot.getWidth(), firstSlot.getHeight(),
                            activityIcon, levelInfoRewards.getCount(activityIcon));
                    group.addActor(propBox);
                    GameUtil.centerOnBounds(propBox, propListNode.getChild(idx));
                    ++idx;
                }
                if (idx >= propListNode.getChildren().size) {
                    break;
                }
            }
            appendProps = true;
        }

        container.addActor(group);
        GameUtil.centerOnActor(group, container);

        // The message depends on what was placed: the life box with anything else, the life box
        // alone, lava, or props alone.
        if (spawnFirst && (openLava || appendProps)) {
            centerText.setText(MessageStrings.loseRoyalAndRewards);
        } else if (spawnFirst) {
            centerText.setText(MessageStrings.loseRoyalGiftWarning);
        } else if (openLava) {
            centerText.setText(MessageStrings.loseRewardsWarning);
        } else {
            if (!appendProps) {
                return false;
            }
            centerText.setText(MessageStrings.loseRewardsWarning);
        }
        return true;
    }

    /**
     * With unlimited lives there is no heart to show, so the rewards are filled in at once and
     * hintPending stays false, and the first quit press goes home.
     */
    private void showLifeHint() {
        if (!isLifeLimited()) {
            hintPending = false;
            centerText.setVisible(fillHintBox(centerBox, centerText));
            return;
        }
        hintPending = true;
        ImageActor heart = GameUtil.newImage("image/ui/icons/ty-life-sui.png");
        centerBox.addActor(heart);
        GameUtil.centerOnActor(heart, centerBox);
    }

    /**
     * Same cached star theme as PausedStagePage, also re-skinning the centre line background.
     */
    private void applyTheme() {
        AdManager.setBannerBackground(0);
        LevelInfo levelInfo = LevelProgress.getCurrentLevel().levelInfo;
        if (levelInfo.getStars() == themeIndex) {
            return;
        }
        themeIndex = levelInfo.getStars();
        if (themeIndex == 0) {
            GameUtils.setImageTexture(dialogBg, "image/ui/icons/ty-ui-diban.png");
            GameUtils.setImageTexture(titleBg, "image/ui/icons/ty-ui-biaotidi.png");
            GameUtils.setImageTexture(centerLineBg, "image/ui/icons/ty-ui-diban-liang.png");
            AdManager.setBannerBackground(0);
        } else if (themeIndex == 1) {
            GameUtils.setImageTexture(dialogBg, "image/ui/icons/knms/ty-knui-diban.png");
            GameUtils.setImageTexture(titleBg, "image/ui/icons/knms/ty-knui-biaotidi.png");
            GameUtils.setImageTexture(centerLineBg, "image/ui/icons/knms/ty-knui-diban-liang.png");
            AdManager.setBannerBackground(1);
        } else if (themeIndex == 2) {
            GameUtils.setImageTexture(dialogBg, "image/ui/icons/cjkn/ty-cjknui-diban.png");
            GameUtils.setImageTexture(titleBg, "image/ui/icons/cjkn/ty-cjknui-biaotidi.png");
            GameUtils.setImageTexture(centerLineBg, "image/ui/icons/cjkn/ty-cjknui-diban-liang.png");
            AdManager.setBannerBackground(2);
        }
    }

    @Override
    protected void buildContent() {
        bindNodes();
        centerBox = (Group) dialogBox.findActor("centerBox");
        centerLineBg = (ImageActor) dialogBox.findActor("centerLineBg");
        centerText = (ShadowLabel) dialogBox.findActor("lbCenterTxt");
        quitButton = (Group) dialogBox.findActor("btnQuit");
        // Kept hidden until fillHintBox reports that it set a message.
        centerText.setVisible(false);
        centerText.autoFit = true;
        GameUtils.addActorListener(quitButton, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                exitHint();
            }
        });
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/game_stage/win_lose_pause/pageDialogQuitLoseHint.json";
    }

    @Override
    protected void onShow() {
        // The base show runs first, then the theme, then the heart or reward content.
        super.onShow();
        applyTheme();
        showLifeHint();
    }
}
