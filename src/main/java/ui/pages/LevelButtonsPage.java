package ui.pages;

import actions.TimedAction;
import app.champion.ChampionPage;
import app.core.LevelManager;
import app.level.LevelInfo;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import champion.ChampionActivity;
import d6.e_2;
import effects.FlowLightsActor;
import game.config.MessageStrings;
import game.util.GameUtil;
import g.k_2;

public class LevelButtonsPage extends e_2 {
    /**
     * These are static, so every instance shares them. guideShown becomes true when the guide hand
     * appears and is reset when refresh drops the timer. guideActive is only read here; while it
     * is false, the hand is removed and its idle clock restarts.
     */
    public static boolean guideShown;
    public static boolean guideActive;

    TimedAction guideTimer;
    e_2 normalButton;
    ShadowLabel normalLevelLabel;
    e_2 hardButton;
    f6.d_2 hardBg;
    f6.d_2 superHardBg;
    ShadowLabel hardLevelLabel;
    ShadowLabel hardInfoLabel;
    e_2 championButton;
    f6.d_2 championBg;
    ShadowLabel championLevelLabel;
    FlowLightsActor normalHighlight;
    FlowLightsActor hardHighlight;
    FlowLightsActor championHighlight;

    public LevelButtonsPage() {
        UiHelper.attachPage("ui_pages/main_stage/main_title/pageMainStageLevelBtn.json", this, null, true);
        normalButton = H2("btnNormal");
        normalLevelLabel = normalButton.H2("lbLevelNumNormal");
        hardButton = H2("btnHard");
        hardBg = hardButton.H2("btnBgHard");
        superHardBg = hardButton.H2("btnBgSuperHard");
        hardLevelLabel = hardButton.H2("lbLevelNumHard");
        hardInfoLabel = hardButton.H2("lbInfoHard");
        championButton = H2("btnChampion");
        championBg = championButton.H2("btnBg");
        championLevelLabel = championButton.H2("lbLevelNumChampion");
        float btnWidth = t1() * 1.2f;
        // Sizes scale with k_2.b.getWidth() against 720, doubled. At 1080 the scale is 3, giving
        // an inner length of 300, a length of 150 and an outer length of 3 × t1() × 1.2.
        float scale = (k_2.b.getWidth() / 720.0f) * 2;
        float innerLength = 100 * scale;
        float outerLength = btnWidth * scale;
        float length = 50 * scale;
        u2(normalHighlight = new FlowLightsActor(normalButton, innerLength, outerLength, length));
        GameUtil.centerOnBounds(normalHighlight, normalButton);
        u2(hardHighlight = new FlowLightsActor(hardButton, innerLength, outerLength, length));
        GameUtil.centerOnBounds(hardHighlight, hardButton);
        u2(championHighlight = new FlowLightsActor(championButton, innerLength, outerLength, length));
        GameUtil.centerOnBounds(championHighlight, championButton);
        normalButton.j2(false);
        hardButton.j2(false);
        championButton.j2(false);
    }

    /**
     * Codes are 1 normal, 2 hard, 3 super hard and 5 champion. Codes 2 and 3 share the hard
     * highlight but use different backgrounds. Any other value leaves all five off.
     */
    private void showHighlight(int type) {
        normalHighlight.j2(type == 1);
        hardHighlight.j2(type == 2 || type == 3);
        championHighlight.j2(type == 5);
        hardBg.j2(type == 2);
        superHardBg.j2(type == 3);
    }

    public void refresh() {
        championHighlight.j2(false);
        // Each refresh removes the previous guide timer first, so at most one runs. A new one is
        // added below only at level 3.
        if (this.guideTimer != null) {
            M1(this.guideTimer);
            guideTimer = null;
            guideShown = false;
        }
        int level = LevelManager.getCurrentLevelValue();
        // Past the last level, only the normal button is updated, with the raw level number. No
        // config is read and no guide starts.
        if (level > LevelManager.getMaxLevel()) {
            showHighlight(1);
            normalLevelLabel.setText(
                    GameUtil.concatStrings(MessageStrings.levelPrefix, level)
            );
            return;
        }

        LevelInfo levelConfig = LevelManager.getLevelConfig(level);
        String levelString = GameUtil.concatStrings(MessageStrings.levelPrefix, levelConfig.levelId);
        normalHighlight.j2(false);
        hardHighlight.j2(false);
        hardBg.j2(false);
        superHardBg.j2(false);
        hardLevelLabel.setText(levelString);
        normalLevelLabel.setText(levelString);
        // Multiple stars wins over stars, and levels with neither use the normal highlight. Both
        // labels always get the same text.
        if (!levelConfig.hasMultipleStars() && !levelConfig.hasStars()) {
            normalHighlight.j2(true);
        } else {
            hardHighlight.j2(true);
            if (levelConfig.hasMultipleStars()) {
                superHardBg.j2(true);
                hardInfoLabel.setText(MessageStrings.superHardLabel);
            } else {
                hardBg.j2(true);
                hardInfoLabel.setText(MessageStrings.hardLevelLabel);
            }
        }
        if (LevelManager.getCurrentLevelValue() == 3) {
            this.guideTimer = new TimedAction(0) {
                long firstTouchTime = 0;
                long lastTime = System.currentTimeMillis();
                f6.d_2 hand;

                {
                    GameUtil.disableActor(hand = GameUtil.newImage("image/ui/guide/help-shouzhi.png"));
                }

                @Override
                public void onExpire() {
                    long time = System.currentTimeMillis();
                    // While covered or inactive, both timestamps move to now, so the 3-second wait
                    // restarts once the guide can show again.
                    if (ScreenManager.getTopScreen().isCovered() || !guideActive) {
                        firstTouchTime = time;
                        lastTime = time;
                        if (hand.k1() != null) {
                            hand.L1();
                            hand.T0();
                        }
                        return;
                    }
                    // Any earlier pass through the covered branch also sets firstTouchTime, after
                    // which this branch no longer runs.
                    if (firstTouchTime == 0 && k_2.d.e()) {
                        firstTouchTime = time;
                        lastTime = time;
                        if (hand.k1() != null) {
                            hand.L1();
                            hand.T0();
                        }
                    }
                    // The hand is added once more than 3000 ms have passed since lastTime, and
                    // only if it is not already attached. lastTime is not reset here.
                    if (time - lastTime > 3000 && hand.k1() == null) {
                        LevelButtonsPage.this.u2(hand);
                        hand.a2(
                                normalButton.F(1), normalButton.f0(1) + 40, 10
                        );
                        hand.O0(e6.a_2.k(
                                e6.a_2.G(
                                        e6.a_2.m(20,
                                                -20, 0.25f),
                                        e6.a_2.m(-20,
                                                20, 0.25f)
                                )
                        ));
                        guideShown = true;
                    }
                }
            };
            O0(this.guideTimer);
        }
    }

    /**
     * Textures follow the same order as refresh: neither flag, then multiple stars, then stars.
     */
    public void refreshChampion(ChampionActivity activity){
        showHighlight(5);
        LevelInfo championConfig = ChampionPage.getInstance().getChampionConfig();
        if(!championConfig.hasMultipleStars() && !championConfig.hasStars()){
            championBg.w2(GameUtil.loadTextureRegion("image/ui/mainstage/zhu-daanniu.png"));
        } else {
            if(championConfig.hasMultipleStars()){
                championBg.w2(GameUtil.loadTextureRegion("image/ui/mainstage/zhu-daanniu-kn.png"));
            } else {
                championBg.w2(GameUtil.loadTextureRegion("image/ui/mainstage/zhu-daanniu-cjkn.png"));
            }
        }
        // Shows getChampLv() plus one, so a value of 4 displays 5.
        championLevelLabel.setNumber(activity.getChampLv()+1);
    }
}
