/*
 * Holds one level's running state: config, road layout, the PlayController, the LevelBoard, the
 * BallGenerator and one or two BallChain lanes, plus many aliases for these same objects. The
 * constructor builds them in a fixed order. start then sets the colour-change interval, loads the
 * generator's chances and prepares the board. The generator asks this class for scripted balls
 * through nextTrackBall and nextShooterBall before generating its own, and it reads the lanes and
 * controller held here. The class also runs the guide step sequence, records which steps were
 * seen, and clears or collects balls on the board.
 */
package app.ball;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ralsatix.RalsaTixBaseLayer;
import app.ralsatix.RalsaTix;
import core.GameManager;
import app.debug.Log;
import difficulty.AutoDifficulty;
import com.badlogic.gdx.utils.Array;
import app.guide.GuideConfig;
import app.guide.GuideStep;
import hud.Marker;
import app.level.LevelInfo;
import app.level.LevelConfig;
import app.level.LevelRoadData;
import game.guide.GuideLayer;
import game.scene.BaseGameScene;
import app.torravan.BallConfigParser;
import storage.Options;
import app.store.GameSettings;
import app.store.StoreRegistry;
import toolmodel.InspectorModel;
import tools.Inspector;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import overlay.Overlay;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class LevelSession
{
    public Inspector inspector;
    public GuideConfig guideSequence;
    /**
     * Script for track balls; while it is unfinished, nextTrackBall and hasMoreBalls defer to it.
     */
    public BallConfigParser presetBalls;
    /**
     * Script for shooter balls, read by nextShooterBall.
     */
    public BallConfigParser fallbackBalls;
    /**
     * Index into guideSequence.guideSteps that showNextGuide shows; nothing in this class advances
     * it.
     */
    public int guideStep;
    /**
     * Seconds between colour changes, derived in start from bcc_time in milliseconds.
     */
    public float colorChangeInterval;
    protected BaseGameScene scene;
    public final LevelInfo gameContext;
    public final LevelConfig levelConfig;
    public final LevelRoadData trackLayout;
    /**
     * True for targetScore 1, 4 or 5.
     */
    public boolean altMode;
    public boolean assistOn;
    public final PlayController levelView;
    public final LevelBoard board;
    public final BallGenerator generator;
    public final BallChain[] lanes;
    // Plain colour layers by colour value.
    public final BallLayerStore store = new BallLayerStore();
    // The same objects under the names other callers use.
    public final LevelInfo levelInfo;
    public final LevelInfo info;
    public final LevelRoadData roadData;
    public final LevelRoadData ballTypes;
    public final PlayController game;
    public final PlayController controller;
    public final PlayController state;
    public final PlayController playController;
    public final BallChain[] chains;
    public final BallChain[] tracks;
    // Play statistics of this level, reported by UploadTag.
    public final LevelEvents levelFlow;
    public final LevelEvents stats;
    public final LevelEvents levelStats;
    // New track art (entrance and hole) and new shooter skin, read once per level.
    public final boolean musicEnabled;
    public final boolean jiakeSkin;
    // The controller under the names the collect callers use (collect, findCollect).
    public final PlayController collector;
    public final PlayController collectStore;
    // The level info under the name the level screen uses.
    public final LevelInfo level;
    // The level info under the name the booster purchase log uses.
    public final LevelInfo stage;
    // The ball generator under the name the rainbow skill uses (randomColor).
    public final BallGenerator colors;
    // Blocking items on the board; the current levels place none.
    public final Obstacle[] obstacles = new Obstacle[0];
    // The cannon's aim line, hidden when a skill projectile leaves the screen (set by LevelBoard).
    public Actor hud;
    // Debug auto-play, on while not null (see toggleOverlay).
    public Overlay overlay;

    public LevelSession(final LevelInfo gameContext) {
        this.gameContext = gameContext;
        this.levelConfig = gameContext.getConfig();
        this.trackLayout = gameContext.getLevelData();
        this.altMode = false;
        final int mode = this.levelConfig.targetScore;
        if (mode == 1 || mode == 4 || mode == 5) {
            this.altMode = true;
        }
        this.assistOn = Options.isAssistOn();
        this.levelInfo = gameContext;
        this.info = gameContext;
        this.roadData = this.trackLayout;
        this.ballTypes = this.trackLayout;
        this.levelFlow = new LevelEvents();
        this.stats = this.levelFlow;
        this.levelStats = this.levelFlow;
        this.musicEnabled = GameSettings.getUseNewStageBg1().getBoolean();
        this.jiakeSkin = GameSettings.isUseNewSkinSr();
        // The controller is built before the board and the generator, and the generator before the
        // lanes. The BallGenerator constructor reads only gameContext and levelConfig, so the
        // lanes may still be null at that point.
        this.levelView = new PlayController(this);
        this.game = this.levelView;
        this.controller = this.levelView;
        this.state = this.levelView;
        this.playController = this.levelView;
        this.board = new LevelBoard(this);
        this.generator = new BallGenerator(this);
        // Speed is the config speed plus the difficulty bonus, then cut by 10% on a stuck streak.
        // Example: 10 plus 2 gives 12, which becomes 10.8.
        float speed = this.levelConfig.speed;
        final int speedBonus = AutoDifficulty.getSpeedBonus(gameContext);
        if (speedBonus != 0) {
            Log.debug(":AutoDifficultUpdateM", "\u5e94\u7528\u96be\u5ea6\u63a7\u5236[" + AutoDifficulty.describe() + "] SP[" + speedBonus + "]");
            speed += (float) speedBonus;
        }
        if (GameManager.isStuckStreak()) {
            speed *= 0.9F;
            Log.debug(":GameM", "\u5e94\u7528\u8fde\u7eed3\u5929\u5361\u5173,\u51cf\u5c1110%\u7403\u901f ->" + speed);
        }
        final LevelRoadData layout = gameContext.getLevelData();
        // Both lanes share the same speed; the indexes 0 and 1 select the road.
        if (layout.hasSecondaryRoad()) {
            this.lanes = new BallChain[]{new BallChain(this, layout, 0, speed), new BallChain(this, layout, 1, speed)};
        }
        else {
            this.lanes = new BallChain[]{new BallChain(this, layout, 0, speed)};
        }
        this.chains = this.lanes;
        this.tracks = this.lanes;
        this.collector = this.levelView;
        this.collectStore = this.levelView;
        this.level = gameContext;
        this.stage = gameContext;
        this.colors = this.generator;
    }

    /**
     * Turns the debug auto-play on or off. Turning it off also removes the marker left on the
     * shooter.
     */
    public void toggleOverlay() {
        // Turning off drops the overlay and removes the shooter's marker, checking first that a
        // shooter exists.
        if (this.overlay != null) {
            this.overlay = null;
            final Marker marker = this.board.shooter == null ? null : this.board.shooter.getMarker();
            if (marker != null) {
                marker.remove();
                this.board.shooter.setMarker(null);
            }
        }
        else {
            this.overlay = new Overlay(new Inspector(new InspectorModel()));
        }
    }

    public static void markGuideSeen(final GuideStep step) {
        // Keys look like GUIDE_3_2 for group 3, step 2, and flush is called right after the put.
        StoreRegistry.getDataStore().putBoolean("GUIDE_" + step.groupId + "_" + step.stepId, true).flush();
    }

    public static boolean isGuideDone(final GuideStep step) {
        // Reads the same key; a step with no stored value counts as not seen.
        return StoreRegistry.getDataStore().getBoolean("GUIDE_" + step.groupId + "_" + step.stepId, false);
    }

    public void toggleInspector() {
        // Unlike toggleOverlay, turning this off reads board.shooter directly, so a shooter must
        // exist by then.
        if (this.inspector != null) {
            this.inspector = null;
            final Marker marker = this.board.shooter.getMarker();
            if (marker != null) {
                marker.remove();
                this.board.shooter.setMarker(null);
            }
        }
        else {
            final InspectorModel model = new InspectorModel();
            this.inspector = new Inspector(model);
        }
    }

    // Shrinks away and removes all active balls and effects on the board.
    public void clearBalls() {
        // Each ball and effect is flagged as removing, made untouchable and given a 0.2 s shrink
        // followed by removeActor. Both lists are emptied at once, while the actors stay on stage
        // until their actions end.
        int effectIndex = 0;
        int ballIndex = 0;
        Array activeBalls;
        while (true) {
            activeBalls = this.board.activeBalls;
            if (ballIndex >= activeBalls.size) {
                break;
            }
            final RalsaTix ball = (RalsaTix) activeBalls.get(ballIndex);
            ball.setRemoving(true);
            ball.setTouchable(Touchable.disabled);
            ball.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.2F), Actions.removeActor()));
            ++ballIndex;
        }
        activeBalls.clear();
        Array effects;
        while (true) {
            effects = this.board.effects;
            if (effectIndex >= effects.size) {
                break;
            }
            final RalsaTixBaseLayer effect = (RalsaTixBaseLayer) effects.get(effectIndex);
            effect.setRemoving(true);
            effect.setTouchable(Touchable.disabled);
            effect.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.2F), Actions.removeActor()));
            ++effectIndex;
        }
        effects.clear();
    }

    /** Runs the next guide step (same as showNextGuide). */
    public void advanceStage() {
        this.showNextGuide();
    }

    public BaseGameScene getScene() {
        return this.scene;
    }

    /** The play of this session (the pause page marks it finished when the player quits). */
    public PlayController getCurrent() {
        return this.levelView;
    }

    public void finishGuide() {
        // Board input is unlocked before play is entered.
        this.board.setInputLocked(false);
        this.levelView.enterGamePlay();
    }

    public void showNextGuide() {
        // With no guide, or with guideStep past the last step, the guide ends and play starts. A
        // step that is not repeatable and was already seen also ends the guide at once, without
        // showing any later steps.
        final GuideConfig guide = this.guideSequence;
        if (guide != null) {
            final int step = this.guideStep;
            if (step < guide.guideSteps.size) {
                Log.debug(":GameData", "\u5f00\u59cb\u8fdb\u5165\u5f15\u5bfc:[", guide, "] step[", step, "]");
                final GuideStep current = guide.guideSteps.get(this.guideStep);
                final boolean done = isGuideDone(current);
                Log.debug(":GameData", "\u5224\u65ad\u5f15\u5bfc\u662f\u5426\u53ef\u91cd\u590d[", current.repeatable,
                        "],\u662f\u5426\u5df2\u5f15\u5bfc\u8fc7[", done, "]");
                if (!current.repeatable && done) {
                    this.finishGuide();
                    return;
                }
                // A scene must be set first: the overlay is added to the scene's HUD and sized to
                // it before the step is shown and started.
                final GuideLayer overlay = new GuideLayer();
                final Group layer = this.scene.getHud();
                layer.addActor(overlay);
                overlay.setSize(layer.getWidth(), layer.getHeight());
                overlay.showStep(current);
                overlay.startStep();
                return;
            }
        }
        Log.debug(":GameData", "\u5f15\u5bfc\u6d41\u7a0b\u7ed3\u675f..");
        this.finishGuide();
    }

    public void start() {
        // Example: a bcc_time of 1500 gives 1.5 s. The generator's chances and chance queue are
        // loaded before board.prepare runs.
        this.colorChangeInterval = this.levelConfig.getNumber("bcc_time") / 1000.0F;
        Log.debug(":GameData", "\u53d8\u8272\u7403\u53d8\u8272\u65f6\u95f4\u95f4\u9694:" + this.colorChangeInterval);
        GameManager.getInstance().onLevelStart();
        this.generator.loadConfig();
        this.board.prepare();
        Log.debug(":GameData", "LevelBallNums:" + this.generator.getRemainBalls() + " LVSET:" + this.levelConfig.ballCount);
    }

    public boolean allLanesReady() {
        // True only when every lane's push controller reports its hold flag.
        for (final BallChain track : this.lanes) {
            if (!track.pushController.getPushHold()) {
                return false;
            }
        }
        return true;
    }

    public RalsaTix nextTrackBall(final RalsaTix head) {
        final BallConfigParser script = this.presetBalls;
        // Returns null when there is no script or it is finished, which makes the generator create
        // a ball itself.
        if (script != null && !script.isFinished()) {
            return this.presetBalls.next(head);
        }
        return null;
    }

    public RalsaTix nextShooterBall() {
        final BallConfigParser script = this.fallbackBalls;
        if (script != null && !script.isFinished()) {
            // The script is given the controller's current shooter ball as context.
            return this.fallbackBalls.next(this.levelView.ballGroup.getCurrentBall());
        }
        return null;
    }

    public void setScene(final BaseGameScene scene) {
        this.scene = scene;
    }

    public Array<RalsaTix> collectMatchableBalls() {
        // Only balls that are not removed, not dying, normal and active are listed; 256 is only
        // the initial capacity.
        final Array<RalsaTix> result = new Array<>(256);
        for (final BallChain track : this.lanes) {
            final Iterator iterator = track.balls.iterator();
            while (iterator.hasNext()) {
                final RalsaTix ball = (RalsaTix) iterator.next();
                if (!ball.isRemoved() && !ball.isDying() && ball.isNormal() && ball.isActive()) {
                    result.add(ball);
                }
            }
        }
        return result;
    }

    public Array<RalsaTix> collectAllBalls() {
        final Array<RalsaTix> result = new Array<>(256);
        for (final BallChain track : this.lanes) {
            final Iterator iterator = track.balls.iterator();
            while (iterator.hasNext()) {
                final RalsaTix ball = (RalsaTix) iterator.next();
                // Keeps every ball that is neither removed nor dying, non-normal ones included.
                if (!ball.isRemoved() && !ball.isDying()) {
                    result.add(ball);
                }
            }
        }
        return result;
    }
}
