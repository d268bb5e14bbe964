/*
 * Main-screen level button panel. It loads its buttons from a layout file, adds a flowing-light
 * highlight per button, and shows the normal, hard, super-hard or champion look. refresh reads the
 * current level from LevelManager and chooses the style from that level's star flags. On level 3
 * it also starts a timed action that shows a bobbing hand over the normal button after three idle
 * seconds. refreshChampion styles the champion button from ChampionPage data instead, while the
 * static guideActive flag gates the hand and guideShown reports whether it is on screen.
 */
package ui.pages;

import actions.TimedAction;
import app.champion.ChampionPage;
import app.core.LevelManager;
import app.level.LevelInfo;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import champion.ChampionActivity;
import com.badlogic.gdx.scenes.scene2d.Group;
import effects.FlowLightsActor;
import game.config.MessageStrings;
import game.util.GameUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelButtonsPage extends Group {
    /**
     * Set true when the guide hand is added and cleared when refresh cancels the guide.
     */
    public static boolean guideShown;
    /**
     * Read by the guide timer; while false the hand is removed and its idle clock restarts.
     */
    public static boolean guideActive;

    TimedAction guideTimer;
    /**
     * Set by the guide timer's initializer so a later refresh can detach the hand.
     */
    Image guideHand;
    Group normalButton;
    ShadowLabel normalLevelLabel;
    Group hardButton;
    Image hardBg;
    Image superHardBg;
    ShadowLabel hardLevelLabel;
    ShadowLabel hardInfoLabel;
    Group championButton;
    Image championBg;
    ShadowLabel championLevelLabel;
    FlowLightsActor normalHighlight;
    FlowLightsActor hardHighlight;
    FlowLightsActor championHighlight;

    public LevelButtonsPage() {
        UiHelper.attachPage("ui_pages/main_stage/main_title/pageMainStageLevelBtn.json", this, null, true);
        normalButton = findActor("btnNormal");
        normalLevelLabel = normalButton.findActor("lbLevelNumNormal");
        hardButton = findActor("btnHard");
        hardBg = hardButton.findActor("btnBgHard");
        superHardBg = hardButton.findActor("btnBgSuperHard");
        hardLevelLabel = hardButton.findActor("lbLevelNumHard");
        hardInfoLabel = hardButton.findActor("lbInfoHard");
        championButton = findActor("btnChampion");
        championBg = championButton.findActor("btnBg");
        championLevelLabel = championButton.findActor("lbLevelNumChampion");
        float btnWidth = getWidth() * 1.2f;
        // Lengths scale with screen width against a 720-pixel base, doubled: on a 1080-wide screen
        // scale is 3, giving inner 300, segment 150 and outer 3.6 times this group's width.
        float scale = (Gdx.graphics.getWidth() / 720.0f) * 2;
        float innerLength = 100 * scale;
        float outerLength = btnWidth * scale;
        float length = 50 * scale;
        addActor(normalHighlight = new FlowLightsActor(normalButton, innerLength, outerLength, length));
        GameUtil.centerOnBounds(normalHighlight, normalButton);
        addActor(hardHighlight = new FlowLightsActor(hardButton, innerLength, outerLength, length));
        GameUtil.centerOnBounds(hardHighlight, hardButton);
        addActor(championHighlight = new FlowLightsActor(championButton, innerLength, outerLength, length));
        GameUtil.centerOnBounds(championHighlight, championButton);
        // All three buttons start hidden, and no method here makes them visible.
        normalButton.setVisible(false);
        hardButton.setVisible(false);
        championButton.setVisible(false);
    }

    /**
     * Type codes: 1 normal, 2 hard, 3 super hard (hard highlight with the super-hard background),
     * 5 champion; any other value hides all highlights and both hard backgrounds.
     */
    private void showHighlight(int type) {
        normalHighlight.setVisible(type == 1);
        hardHighlight.setVisible(type == 2 || type == 3);
        championHighlight.setVisible(type == 5);
        hardBg.setVisible(type == 2);
        superHardBg.setVisible(type == 3);
    }

    public void refresh() {
        championHighlight.setVisible(false);
        // Cancels a guide started by an earlier refresh, so at most one timer and one hand exist.
        if (this.guideTimer != null) {
            removeAction(this.guideTimer);
            guideTimer = null;
            guideHand.remove();
            guideHand.clearActions();
            guideShown = false;
        }
        int level = LevelManager.getCurrentLevelValue();
        // Levels past the maximum skip the config lookup and show the normal style with the raw
        // level number.
        if (level > LevelManager.getMaxLevel()) {
            showHighlight(1);
            normalLevelLabel.setText(
                    GameUtil.concatStrings(MessageStrings.levelPrefix, level)
            );
            return;
        }

        LevelInfo levelConfig = LevelManager.getLevelConfig(level);
        // The label number comes from the config's level id and is shared by the normal and hard
        // labels.
        String levelString = GameUtil.concatStrings(MessageStrings.levelPrefix, levelConfig.levelId);
        normalHighlight.setVisible(false);
        hardHighlight.setVisible(false);
        hardBg.setVisible(false);
        superHardBg.setVisible(false);
        hardLevelLabel.setText(levelString);
        normalLevelLabel.setText(levelString);
        // Style by star flags, with multiple stars checked first: neither flag gives normal,
        // multiple stars gives super hard, otherwise hard.
        if (!levelConfig.hasMultipleStars() && !levelConfig.hasStars()) {
            normalHighlight.setVisible(true);
        } else {
            hardHighlight.setVisible(true);
            if (levelConfig.hasMultipleStars()) {
                superHardBg.setVisible(true);
                hardInfoLabel.setText(MessageStrings.superHardLabel);
            } else {
                hardBg.setVisible(true);
                hardInfoLabel.setText(MessageStrings.hardLevelLabel);
            }
        }
        // The hand guide is started only on level 3.
        if (LevelManager.getCurrentLevelValue() == 3) {
            this.guideTimer = new TimedAction(0) {
                // firstTouchTime stays 0 until the first touch; lastTime marks the start of the
                // current idle period.
                long firstTouchTime = 0;
                long lastTime = System.currentTimeMillis();
                Image hand;

                {
                    GameUtil.disableActor(hand = guideHand = GameUtil.newImage("image/ui/guide/help-shouzhi.png"));
                }

                @Override
                public void onExpire() {
                    long time = System.currentTimeMillis();
                    // While another screen covers the top screen or guideActive is false, the idle
                    // clock restarts and the hand is taken down.
                    if (ScreenManager.getTopScreen().isCovered() || !guideActive) {
                        firstTouchTime = time;
                        lastTime = time;
                        if (hand.getParent() != null) {
                            hand.remove();
                            hand.clearActions();
                        }
                        return;
                    }
                    // Only the first touch resets the clock and hides the hand; later touches
                    // don't, so once shown the hand stays until covered, deactivated or cancelled
                    // by refresh.
                    if (firstTouchTime == 0 && Gdx.input.isTouched()) {
                        firstTouchTime = time;
                        lastTime = time;
                        if (hand.getParent() != null) {
                            hand.remove();
                            hand.clearActions();
                        }
                    }
                    // The hand appears once more than 3000 ms pass without a reset; e.g. after a
                    // first touch at t=1000 it shows on the first onExpire after t=4000.
                    if (time - lastTime > 3000 && hand.getParent() == null) {
                        LevelButtonsPage.this.addActor(hand);
                        // Anchored at the normal button's center plus 40 in y, with alignment 10
                        // placing the hand's top-left corner there.
                        hand.setPosition(
                                normalButton.getX(1), normalButton.getY(1) + 40, 10
                        );
                        // Bobs 20 right and down, then back, one cycle per 0.5 s, until its
                        // actions are cleared.
                        hand.addAction(Actions.forever(
                                Actions.sequence(
                                        Actions.moveBy(20,
                                                -20, 0.25f),
                                        Actions.moveBy(-20,
                                                20, 0.25f)
                                )
                        ));
                        guideShown = true;
                    }
                }
            };
            addAction(this.guideTimer);
        }
    }

    public void refreshChampion(ChampionActivity activity){
        // Shows only the champion highlight and hides both hard backgrounds.
        showHighlight(5);
        LevelInfo championConfig = ChampionPage.getInstance().getChampionConfig();
        // Picks the champion background by the same star-flag order as refresh: neither flag, then
        // multiple stars, then stars.
        if(!championConfig.hasMultipleStars() && !championConfig.hasStars()){
            championBg.setDrawable(GameUtil.loadTextureRegion("image/ui/mainstage/zhu-daanniu.png"));
        } else {
            if(championConfig.hasMultipleStars()){
                championBg.setDrawable(GameUtil.loadTextureRegion("image/ui/mainstage/zhu-daanniu-kn.png"));
            } else {
                championBg.setDrawable(GameUtil.loadTextureRegion("image/ui/mainstage/zhu-daanniu-cjkn.png"));
            }
        }
        // Shows the activity's champion level plus one.
        championLevelLabel.setText(activity.getChampLv()+1);
    }
}
