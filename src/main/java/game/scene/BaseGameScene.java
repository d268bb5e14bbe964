/*
 * Runs one ball-chain level as a scene: it builds the background, the ball world and the HUD,
 * plays the intro, and drives every frame through updateScene, which the world layer calls from
 * its own ball update. Each frame prunes detached pending actors, updates the lanes, then branches
 * on the play controller's state (push-out, play or revive); every state also gets the shake and
 * danger overlays. In play, dispatchModeUpdate checks the level's end rule for its mode and can
 * call triggerGameOver, which waits for the lanes to clear in tickResult before finishLevel.
 * Reward picks, the win-streak banner and playNextSkill chain into each other through timed
 * actions until onNextRound. Subclasses supply the level config, the HUD and the win, lose and
 * pause hooks.
 */
package game.scene;

import actions.CallAction;
import actions.SoundAction;
import actions.TimedAction;

import app.ball.BallChain;
import app.ball.BallEffectLayer;
import app.ball.LevelSession;
import app.ball.PlayController;
import app.ball.PropSlots;

import app.ball2.ClearType;
import app.ball2.RollMode;

import app.actor.PhysicsGroup;

import app.core.BallConfigManager;
import app.core.LevelProgress;

import app.debug.DebugConfig;
import app.debug.Log;

import overlay.Overlay;

import app.skeleton.SkeletonActor;

import app.skill.ArrowSkill;
import app.skill.RocketSkill2;
import app.skill.TntSkill;

import app.level.LevelType;
import app.level.OtherElemData;

import app.model.RewardEntry;

import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixBaseLayer;
import app.ralsatix.RalsaTixLayer;

import app.ui.UiPage;
import app.ui.layout.AnchorLayout;
import app.ui.text.ShadowLabel;

import app.layout.json.BindingRegistry;

import ui.FilterWidget;
import ui.layer.BaseLayer;
import ui.widget.ImageActor;

import game.guide.GameStageBottomGroup;
import game.guide.ItemButton;
import game.guide.TargetBox;
import game.guide.TopGroup;
import game.guide.WinAnimation;

import game.config.GameConfig;
import game.config.MessageStrings;

import game.manager.GameCache;
import game.manager.ResourceManager;
import game.manager.SoundManager;

import game.spawn.RollBackController;

import game.util.ActorLayout;
import game.util.GameUtil;
import game.util.RandomUtil;

import ball.BallLayer;

import callback.Callback;
import callback.ValueCallback;

import exec.ActionFactory;
import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import item2.AdType;

import ingame.CannonBase;

import level.collect.CollectFlyEffect;
import level.collect.LevelCollectBase;
import level.collect.LevelCollectItem;
import level.collect.ProgressCounterPanel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * 游戏场景的抽象基类。
 */
public abstract class BaseGameScene {

    public static final float BG_BASE_SCALE = GameConfig.boostFactor;
    public static final float SCALE_DURATION = GameConfig.ratioY;
    /**
     * Alternating, shrinking offsets applied to both x and y of the stage; updateShake holds each
     * entry for two frames, so one blast shakes for twelve frames.
     */
    protected static final float[] SHAKE_OFFSETS = { 20, -18, 15, -12, 9, -6 };
    public static final float INTRO_DELAY = GameConfig.baseOffset;
    public static final float DEATH_PAUSE_TIME = GameConfig.lowRatioAlt;
    public static final float SLIDE_IN_TIME = GameConfig.tinyChanceAlt;
    public static final float SLIDE_IN_OFFSET = GameConfig.tenUnit;
    public static final float FALL_TIME = GameConfig.lowRatio;
    public static final float PRE_SOUND_DELAY = GameConfig.highChance;
    public static final float HINT_OFFSET = GameConfig.fiveUnit;
    public static final float HINT_MOVE_TIME = GameConfig.tinyChance;
    public static final float START_DELAY = GameConfig.boostFactorZ;
    public static final float HINT_DURATION = GameConfig.ratioMid;
    protected ShadowLabel timerLabel;
    protected ImageActor background;
    protected ItemButton skillTarget;
    protected Actor skillOverlay;
    protected LevelSession gameState;
    protected Group loseHintGroup;
    protected FilterWidget dangerOverlay;
    /**
     * Indices into lane 0's chain that showRewardPicks uses as targets for the matching reward
     * images; null sends every reward to a picked target.
     */
    protected int[] rewardIndices;
    protected AdType[] skillProps;
    /**
     * Optional per-reward callbacks, matched by index with rewardIndices and passed to
     * launchSkillWithCallback.
     */
    protected ValueCallback<RalsaTix>[] skillCallbacks;
    /**
     * Set by startTargeting: true when the targeting skill came from the player's own stock, so
     * the touch must take one IGProp4 from it.
     */
    protected boolean fromPlayerClick;
    /**
     * Makes triggerGameOver run once; the shown code only ever sets it to true.
     */
    protected boolean gameOverTriggered;
    protected boolean rollingSoundPlaying;
    /**
     * Indices of lane 0 balls that getSelectedItems leaves out of the pick list.
     */
    protected int[] selectedIndices;
    protected ImageActor[] alertMarks;
    protected GameStageBottomGroup effectLayer;
    protected TopGroup frontLayer;
    protected Group timeWarningGroup;
    /**
     * Makes the under-ten-seconds warning slide in once per dip below ten; handleTimeUp clears it
     * when time goes back above ten.
     */
    protected boolean timeWarningShown;
    /**
     * Listener on the full-world targeting overlay: the first touch places a rocket at the touch
     * point and closes the overlay.
     */
    protected InputListener touchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // useSkill does not take IGProp4 from stock, so it is taken here, only once the player
            // has actually chosen a point.
            if (BaseGameScene.this.fromPlayerClick) {
                AdType.IGProp4.consume(1);
                if (BaseGameScene.this.skillTarget != null) {
                    BaseGameScene.this.skillTarget.refreshCount();
                }
                ++BaseGameScene.this.gameState.levelFlow.gProp4Uses;
            }
            Actor bomb = new RocketSkill2();
            BaseGameScene.this.world.stage.addActor(bomb);
            bomb.setPosition(x, y, 1);
            // Kept in pendingActors until it leaves the stage; updateScene prunes it then.
            BaseGameScene.this.gameState.levelView.pendingActors.add(bomb);
            BaseGameScene.this.clearSkillOverlay();
            // Returning false means the overlay does not track this touch any further.
            return false;
        }
    };
    /**
     * Starts past the end of the offsets (length * 2) so no shake plays until onBlast resets it to
     * 0.
     */
    protected int shakeStep;
    /**
     * The three start props; playNextSkill only plays its slot-machine roll when the first reward
     * is one of these.
     */
    final AdType[] skillTypes = { AdType.GSProp1, AdType.GSProp2, AdType.GSProp3 };
    /**
     * Seconds the result screen waits after the lanes settle; tickResult refills it to 0.9
     * whenever they are not settled.
     */
    protected float reviveTimer;
    public final UiPage stage;
    public final BallEffectLayer world;
    public final Group hud;
    /**
     * Reset in enterScene and advanced each play frame by updatePlaying.
     */
    protected RollBackController effectManager;

    public BaseGameScene(UiPage stage) {
        // 6 offsets * 2 = 12, one past the last step, so updateShake starts idle.
        this.shakeStep = BaseGameScene.SHAKE_OFFSETS.length * 2;
        this.reviveTimer = 0.9f;
        this.stage = stage;
        // The world layer calls updateBalls every act, which makes updateScene the per-frame entry
        // point of the scene.
        this.world = new BallEffectLayer() {
            @Override
            public void updateBalls(final float delta) {
                BaseGameScene.this.updateScene(delta);
            }
        };
        if (DebugConfig.active) {
            // Debug-only action that returns false so it stays on the world and runs every frame;
            // while key code 29 is held it toggles the session overlay each frame.
            this.world.addAction(new Action() {
                @Override
                public boolean act(final float delta) {
                    if (Gdx.input.isKeyPressed(29)) {
                        BaseGameScene.this.gameState.toggleOverlay();
                    }
                    return false;
                }
            });
        }
        (this.hud = GameUtil.newGroup()).setTouchable(Touchable.childrenOnly);
        // Runs before any level state exists; it can end the application from the constructor.
        verifyIntegrity();
        // Created here and reset at each enterScene.
        effectManager = new RollBackController();
    }

    /** Exits the application when the value read through reflection does not match the expected one. */
    public static void verifyIntegrity() {
        try {
            // Looks up a public no-argument method on the application object's class by a name
            // decoded with xorString, then calls it and compares its string result with a second
            // decoded value; a mismatch or any exception, including a missing method, exits the
            // app.
            Method m = Gdx.app.getClass().getMethod(xorString(""), new Class[0]);
            m.setAccessible(true);
            String pn = (String) m.invoke(Gdx.app, new Object[0]);
            if (!pn.equals(xorString(""))) {
                Gdx.app.exit();
            }
        } catch (Exception e) {
            Gdx.app.exit();
        }
    }

    /** XORs every character with 0x10. */
    public static String xorString(String input) {
        // XOR is its own inverse, so applying this twice gives back the input.
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= '\u0010';
        }
        return String.valueOf(chars);
    }

    public Group getWorld() {
        return this.world;
    }

    public BaseLayer getStage() {
        return this.stage;
    }

    public GameStageBottomGroup getEffectLayer() {
        return this.effectLayer;
    }

    public TopGroup getFrontLayer() {
        return this.frontLayer;
    }

    public Group getHud() {
        return this.hud;
    }

    public Array<RalsaTix> getSelectedItems() {
        // Starts from the world's filtered ball list and then removes, by identity, the lane 0
        // balls whose indices are in selectedIndices; indices outside the chain are skipped.
        Array<RalsaTix> result = this.world.filterBalls();
        if (this.selectedIndices != null) {
            Array<RalsaTix> balls = this.gameState.lanes[0].getChain();
            for (int i = 0; i < this.selectedIndices.length; ++i) {
                final int chosen = this.selectedIndices[i];
                if (chosen >= 0 && chosen < balls.size) {
                    result.removeValue(balls.get(chosen), true);
                }
            }
        }
        return result;
    }

    public void scrollWorld(float x, float y) {
        this.world.spawnRing(x, y);
    }

    public void attachSprite(float x, float y, int pointer, BallLayer layer) {
        this.world.spawnNumberFx(x, y, pointer, layer);
    }

    public void setWorldScale(float sx, float sy, float color) {
        this.world.spawnDualRing(sx, sy, color);
    }

    public boolean isStageAnimating() {
        return this.stage.isBlocked();
    }

    /**
     * Linear scan by identity; true as soon as the prop appears anywhere in the array.
     */
    protected boolean containsProp(final AdType prop, final AdType[] grantedProps) {
        for (int i = 0; i < grantedProps.length; ++i) {
            if (grantedProps[i] == prop) {
                return true;
            }
        }
        return false;
    }

    public RalsaTix pickTarget(Array<RalsaTix> prop, int pickedIndex) {
        return this.world.pickNeighbor(prop, pickedIndex);
    }

    public void onBlast() {
        // Restarts the shake sequence that updateShake plays over the next twelve frames.
        this.shakeStep = 0;
    }

    // An ice ball (a bomb) went off: the screen shakes as for a blast.
    public void onIceBallHit() {
        this.onBlast();
    }

    public void onItemChosen(RalsaTix chosen, int count) {
    }

    /**
     * Clears the board's balls, plays the win animation at the bottom centre of the HUD, and when
     * it ends starts the per-frame tickResult wait on the HUD.
     */
    protected void showGameResult() {
        gameState.clearBalls();
        Actor winAnim = new WinAnimation(hud.getWidth(), hud.getHeight(), new Callback() {

            @Override
            public void call() {
                // The progress bar is hidden for main levels except those with target mode 5.
                if (gameState.gameContext.getLevelType() == LevelType.MainLevel
                        && gameState.gameContext.getConfig().targetScore != 5) {
                    frontLayer.hideProgress();
                }
                frontLayer.hide();
                // The action is removed from the HUD once tickResult returns true.
                hud.addAction(new Action() {
                    @Override
                    public boolean act(final float delta) {
                        return tickResult(delta);
                    }
                });
            }
        });
        hud.addActor(winAnim);
        winAnim.setPosition(hud.getWidth() / 2.0f, 0.0f, 4);
    }

    public void onLayerRemoved(RalsaTix chosen, RalsaTixLayer listener, int pickedIndex, ClearType type) {
        world.showHitEffect(chosen, listener, pickedIndex, type);
    }

    public void playCollectEffect(float sx, float sy, RalsaTixLayer impactType, LevelCollectBase collectTarget, int ex) {
        world.showBallImpact(hud, sx, sy, impactType, collectTarget, ex);
    }

    public void showComboEffect(int slotIndex, float targetX, float targetY) {
        world.showComboText(slotIndex, targetX, targetY);
        frontLayer.refresh();
    }

    public void onBuffEnded(RalsaTix target, RollMode stateName) {
        world.showStateBuff(target, stateName);
    }

    public void addToWorld(Actor actor) {
        world.stage.addActor(actor);
    }

    /**
     * Flies a skill actor from the centre of its item card to the centre of the ball group's base
     * layer, then hands it to the ball group.
     */
    protected void playSkillEffect(final RalsaTixBaseLayer effectActor, int slotIndex) {
        // Blocks the stage while the effect is in flight; the final call lifts the block.
        stage.addBlocking(effectActor);
        ItemButton card = getCard(slotIndex);
        hud.addActor(effectActor);
        // Shared temporary vector: each position is read out of it (into setPosition or the move
        // action's arguments) before it is overwritten.
        Vector2 startPos = GameUtil.tempVector;
        startPos.set(card.getWidth() / 2.0f, card.getHeight() / 2.0f);
        GameUtils.localToStageCoordinates(card, startPos);
        effectActor.setPosition(startPos.x, startPos.y, 1);
        Actor ballOnMapGroup = gameState.levelView.ballGroup.getBaseLayer();
        startPos.set(ballOnMapGroup.getWidth() / 2.0f, ballOnMapGroup.getHeight() / 2.0f);
        GameUtils.localToStageCoordinates(ballOnMapGroup, startPos);
        // 0.2 s wait, then 0.7 s arc move with a 0.35 s grow and 0.35 s shrink and a 0.6 s turn to
        // the ball group's rotation, all in parallel.
        effectActor.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(
                        ActionFactory.arcMoveTo(0.0f, 1200.0f, startPos.x, startPos.y, 0.7f, 1, Interpolation.sineOut),
                        Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.35f), Actions.scaleTo(1.0f, 1.0f, 0.35f)),
                        Actions.rotateTo(ballOnMapGroup.getRotation(), 0.6f)),
                new CallAction() {

                    @Override
                    public void invoke() {
                        // The flight left scale and rotation on the actor; they are reset before
                        // the ball group takes it.
                        GameUtils.resetTransform(effectActor);
                        effectActor.setRotation(0.0f);
                        stage.removeBlocking(effectActor);
                        gameState.levelView.ballGroup.addBall(effectActor);
                    }
                }));
    }

    /**
     * The HUD has to exist before the session starts; the session is linked back to this scene and
     * to the world before the roll-back controller is reset.
     */
    public void enterScene() {
        this.initHud();
        // The start props chosen for this level are paid for as it starts.
        LevelProgress.getPropSlots().refresh();
        (this.gameState = LevelProgress.createSession()).setScene(this);
        this.gameState.start();
        this.world.setSession(this.gameState);
        this.effectManager.reset();
        if (DebugConfig.isDebugActive()) {
            LevelSession session = this.gameState;
            if (session.overlay == null) {
                session.toggleOverlay();
            }
            // Debug sessions run ten times faster and always start with the overlay on.
            engine.GameTime.timeScale.setScale(10.0F);
        }
    }

    public void spawnRadialBall(float deltaX, float deltaY, float delta) {
        world.spawnBurst(deltaX, deltaY, delta);
    }

    /**
     * Needs enterScene to have run first: it reads the session's lanes, play controller and
     * context.
     */
    public void buildLevelScene() {
        BindingRegistry registry = this.stage.getLayoutContext();
        // desc names the background image and icon the lane texture.
        RewardEntry tplInfo = this.createLevelConfig();
        (this.background = GameUtil.newImage(tplInfo.desc))
                .setScaleType(Scaling.fill);
        this.stage.addActor(this.background);
        final AnchorLayout bgLayout = AnchorLayout.fillParent();
        registry.bind(this.background, bgLayout);
        this.stage.addActor(this.world);
        // The world is a fixed 720 x 1600 area anchored to the top, 50 units down.
        this.world.setSize(720.0f, 1600.0f);
        final AnchorLayout worldLayout = AnchorLayout.alignTop();
        worldLayout.posY = 50.0f;
        registry.bind(this.world, worldLayout);
        this.stage.addActor(this.hud);
        registry.bind(this.hud, AnchorLayout.fillParent());
        for (final BallChain lane : this.gameState.lanes) {
            lane.setTexture(GameUtil.findRegion(tplInfo.icon));
            this.world.addActor(lane);
        }
        final PlayController levelController = this.gameState.levelView;
        Actor touchPad = levelController.touchArea;
        this.world.addActor(touchPad);
        // The touch area is twice the background size and centred, so touches past the board's
        // edges still reach it.
        touchPad.setSize(this.background.getWidth() * 2.0f, this.background.getHeight() * 2.0f);
        GameUtil.centerIn(touchPad, this.world);
        for (final CannonBase bp : levelController.slots) {
            this.world.addActor(bp);
            bp.layout();
        }
        this.world.addActor(levelController.ballGroup);
        // The shooter's ball group sits on the bounds of the first cannon slot.
        GameUtil.centerOnBounds(levelController.ballGroup, levelController.slots[0]);
        levelController.ballGroup.spawnWaiting();
        // Brings the world's effect stage above the lanes and cannons added before it.
        this.world.stage.toFront();
        // These pivot and position values are set on the layout object after it was bound to the
        // background.
        bgLayout.pivotX = 0.5f;
        bgLayout.pivotY = 0.5f;
        bgLayout.alignment = 1;
        bgLayout.posX = 0.5f;
        bgLayout.posY = 0.5f;
        this.frontLayer = new TopGroup(registry);
        this.hud.addActor(this.frontLayer);
        this.effectLayer = new GameStageBottomGroup(registry);
        this.hud.addActor(this.effectLayer);
        final AnchorLayout bottomAnchor = AnchorLayout.alignCenter();
        bottomAnchor.posY = -BaseGameScene.HINT_OFFSET;
        registry.bind(this.effectLayer, bottomAnchor);
        this.frontLayer.init();
        this.stage.onHideAll();
        this.frontLayer.applyLayout();
        // Intro zoom: background and world start at BG_BASE_SCALE and ease to 1 after INTRO_DELAY
        // over SCALE_DURATION.
        this.background.setScale(BaseGameScene.BG_BASE_SCALE);
        this.background.addAction(Actions.sequence(Actions.delay(BaseGameScene.INTRO_DELAY),
                Actions.scaleTo(1.0f, 1.0f, BaseGameScene.SCALE_DURATION, Interpolation.fastSlow)));
        this.world.setScale(BaseGameScene.BG_BASE_SCALE);
        this.world.setOrigin(1);
        this.world.addAction(Actions.sequence(
                Actions.delay(BaseGameScene.INTRO_DELAY),
                Actions.scaleTo(1.0f, 1.0f, BaseGameScene.SCALE_DURATION, Interpolation.fastSlow),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // Transform is turned off once the world is back at scale 1.
                        world.setTransform(false);
                    }
                }));
        this.frontLayer.setVisible(false);
        this.frontLayer.prepareIntro();
        this.effectLayer.setVisible(false);
        // After START_DELAY the top and bottom bars slide in from off screen. With a top bar of
        // height h it moves up h + 50, then down h + 50 + HINT_OFFSET, then back up HINT_OFFSET,
        // so it overshoots and ends where the layout put it.
        this.hud.addAction(Actions.sequence(
                Actions.delay(BaseGameScene.START_DELAY),
                new CallAction() {
                    @Override
                    public void invoke() {
                        frontLayer.setVisible(true);
                        effectLayer.setVisible(true);
                        float topDist = frontLayer.getHeight() + 50.0f;
                        frontLayer.moveBy(0.0f, topDist);
                        frontLayer.addAction(Actions.sequence(
                                Actions.moveBy(0.0f, -topDist - BaseGameScene.HINT_OFFSET, BaseGameScene.HINT_DURATION, Interpolation.slowFast),
                                Actions.moveBy(0.0f, BaseGameScene.HINT_OFFSET, BaseGameScene.HINT_MOVE_TIME)));
                        float bottomDist = effectLayer.getHeight() + 50.0f;
                        effectLayer.moveBy(0.0f, -bottomDist);
                        effectLayer.addAction(Actions.sequence(
                                Actions.moveBy(0.0f, bottomDist + BaseGameScene.HINT_OFFSET, BaseGameScene.HINT_DURATION, Interpolation.slowFast),
                                Actions.moveBy(0.0f, -BaseGameScene.HINT_OFFSET, BaseGameScene.HINT_MOVE_TIME)));
                    }
                }));
        // The level-target box starts 200 above centre and hidden; after the zoom it drops into
        // place, plays a sound, flies to the top bar, fades out, calls onLevelFailed, and is
        // removed.
        final TargetBox targetBox = new TargetBox(this.hud.getWidth(), this.gameState.gameContext);
        this.hud.addActor(targetBox);
        GameUtil.centerIn(targetBox, this.hud);
        targetBox.moveBy(0.0f, 200.0f);
        targetBox.setVisible(false);
        targetBox.addAction(Actions.sequence(
                Actions.delay(BaseGameScene.SCALE_DURATION),
                Actions.visible(true),
                new CallAction() {
                    @Override
                    public void invoke() {
                        targetBox.playIntro();
                    }
                },
                Actions.moveBy(0.0f, -200.0f, BaseGameScene.FALL_TIME, Interpolation.fastSlow),
                Actions.moveBy(0.0f, BaseGameScene.SLIDE_IN_OFFSET, BaseGameScene.SLIDE_IN_TIME, Interpolation.sine),
                SoundAction.of("sound/mubiaozhanshi.mp3"),
                Actions.delay(BaseGameScene.PRE_SOUND_DELAY),
                new CallAction() {
                    @Override
                    public void invoke() {
                        targetBox.flyTo(BaseGameScene.this.frontLayer);
                    }
                },
                Actions.fadeOut(BaseGameScene.DEATH_PAUSE_TIME),
                new CallAction() {
                    @Override
                    public void invoke() {
                        onLevelFailed();
                    }
                },
                Actions.removeActor()));
        (this.loseHintGroup = new Group()).setSize(GameCache.camera.getWidth(), GameCache.camera.getHeight());
        Actor lizi_left = ResourceManager.particles()
                .create("image/ui/ingame/hint/lose_hint/death-lizi-left");
        this.loseHintGroup.addActor(lizi_left);
        lizi_left.setPosition(0.0f, 0.0f, 1);
        Actor lizi_right = ResourceManager.particles()
                .create("image/ui/ingame/hint/lose_hint/death-lizi-right");
        this.loseHintGroup.addActor(lizi_right);
        lizi_right.setPosition(this.loseHintGroup.getWidth(), 0.0f, 1);
        Actor lizi_top = ResourceManager.particles()
                .create("image/ui/ingame/hint/lose_hint/death-lizi-top");
        this.loseHintGroup.addActor(lizi_top);
        lizi_top.setPosition(0.0f, this.loseHintGroup.getHeight(), 1);
        this.alertMarks = new ImageActor[this.gameState.lanes.length];
        for (int i = 0; i < this.alertMarks.length; ++i) {
            ImageActor mark = GameUtil.newImage(
                    "image/ui/ingame/hint/lose_hint/death-gantanhao.png");
            // The seven moves sum to zero in x and y, so each mark shakes around its place, one
            // loop every 0.175 s.
            mark.addAction(Actions.forever(
                    Actions.sequence(
                            Actions.moveBy(-5.0f, 0.0f, 0.025f),
                            Actions.moveBy(10.0f, 5.0f, 0.025f),
                            Actions.moveBy(-5.0f, -10.0f, 0.025f),
                            Actions.moveBy(0.0f, 10.0f, 0.025f),
                            Actions.moveBy(5.0f, -10.0f, 0.025f),
                            Actions.moveBy(-10.0f, 10.0f, 0.025f),
                            Actions.moveBy(5.0f, -5.0f, 0.025f))));
            this.loseHintGroup.addActor(mark);
            // refreshBoard moves each mark near the head of its lane.
            this.alertMarks[i] = mark;
        }
        Actor red_light = GameUtil.newImage(
                "image/ui/ingame/hint/lose_hint/lose-tishihongguang.png");
        this.loseHintGroup.addActor(red_light);
        GameUtil.centerIn(this.loseHintGroup, this.hud);
        this.loseHintGroup.setScale(
                this.stage.getWidth() / this.loseHintGroup.getWidth(),
                this.stage.getHeight() / this.loseHintGroup.getHeight());
        // A 2 x 2 white image stretched over the stage; updateDangerOverlay drives its alpha and
        // visibility.
        this.dangerOverlay = new FilterWidget(
                GameUtil.colorImage(Color.WHITE, 2.0f, 2.0f).getDrawable());
        this.dangerOverlay.setFillParent(true);
        this.dangerOverlay.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.hud.addActor(this.dangerOverlay);
        GameUtil.centerIn(this.dangerOverlay, this.hud);
        this.dangerOverlay.getColor().a = 0.1f;
        this.dangerOverlay.setVisible(false);
        // The lose hints only show: touches go on to the play area under them.
        GameUtil.disableActor(this.loseHintGroup);
        // The tint lies over the HUD: taps go through it to the buttons and the board.
        GameUtil.disableActor(this.dangerOverlay);
    }

    /**
     * Returns 0 while the level is far from its end condition, rising to 1 as it nears it. Collect
     * modes (1, 4, 6) use items still to collect, below 6: 3 left gives 1 - 3/6 = 0.5. Time modes
     * (2, 3, 5) use seconds left, below 30: 15 s gives 0.5. Any other mode uses board progress
     * below 0.06.
     */
    protected float computeDangerRatio() {
        float ret = 0.0f;
        switch (this.gameState.gameContext.getConfig().targetScore) {
            case 1:
            case 4:
            case 6:
            {
                int totalRemaining = 0;
                Iterator iterator = this.gameState.levelView.getCollectItems().iterator();
                while (iterator.hasNext()) {
                    final LevelCollectItem item = (LevelCollectItem) iterator.next();
                    totalRemaining += item.target - item.getCollected();
                }
                if (totalRemaining < 6) {
                    ret = totalRemaining / 6.0f;
                } else {
                    ret = 1.0f;
                }
                break;
            }
            case 2:
            case 3:
            case 5:
            {
                int remain = this.gameState.levelView.getTimeLeft();
                if (remain < 30) {
                    ret = remain / 30.0f;
                } else {
                    ret = 1.0f;
                }
                break;
            }
            default: {
                if (this.gameState.board.getProgress() < 0.06f) {
                    ret = this.gameState.board.getProgress() / 0.06f;
                } else {
                    ret = 1.0f;
                }
                break;
            }
        }
        return 1.0f - ret;
    }

    protected void onLevelFailed() {
        this.gameState.levelView.beginPlay();
        this.onFailed();
    }

    /**
     * Places each lane's alert mark 30 units up and right of the lane's head, in stage
     * coordinates.
     */
    public void refreshBoard() {
        for (int i = 0; i < this.alertMarks.length; ++i) {
            final BallChain player = this.gameState.lanes[i];
            final Vector2 lanePos = player.pointAt(player.getHeadDistance());
            GameUtils.localToStageCoordinates(this.world, lanePos);
            this.alertMarks[i].setPosition(lanePos.x + 30.0f, lanePos.y + 30.0f);
        }
        // When the subclass reports both conditions, the held start props are dropped and the
        // reward-pick step is skipped.
        if (this.isWinCondition() && this.isLoseCondition()) {
            LevelProgress.getPropSlots().clear();
            this.playNextSkill();
            return;
        }
        // In a guided level with preset balls, the first count chain indices are kept out of the
        // pick list.
        if (this.gameState.guideSequence != null && this.gameState.presetBalls != null) {
            this.selectedIndices = new int[this.gameState.presetBalls.count()];
            for (int i = 0; i < this.selectedIndices.length; ++i) {
                this.selectedIndices[i] = i;
            }
        }
        this.prepareBoard();
        // showRewardPicks then leads on to advanceTurn.
        this.showRewardPicks(this.skillProps, this.rewardIndices, this.selectedIndices, this.skillCallbacks);
    }

    protected void checkVictory() {
        // Waits while the board reports pending; ends the game only when every lane's chain is
        // empty.
        if (this.gameState.board.isPending()) {
            return;
        }
        for (final BallChain lane : this.gameState.lanes) {
            if (lane.getChain().size > 0) {
                return;
            }
        }
        this.triggerGameOver();
    }

    public void saveGameState() {
        this.persistState();
    }

    /**
     * Collect-mode end check. In mode 4 the round is resolved first if its condition is not met
     * yet. Any unfinished item returns; once all are finished input is locked, and the game ends
     * only if every item succeeded. An empty item list counts as finished and succeeded.
     */
    protected void handleRoundEnd(int message) {
        if (message == 4 && !this.gameState.board.isConditionMet()) {
            this.resolveRound();
        }
        boolean allDone = true;
        for (final LevelCollectItem item : this.gameState.levelView.getCollectItems()) {
            if (!item.isFinished()) {
                return;
            }
            if (!item.isSuccess()) {
                allDone = false;
            }
        }
        this.gameState.levelView.setInputLocked(true);
        if (allDone) {
            this.triggerGameOver();
        }
    }

    protected void onNextRound() {
        this.saveAndReset();
    }

    /**
     * Target modes with no case here get no end check.
     */
    protected void dispatchModeUpdate() {
        final int gameMode = this.gameState.levelConfig.targetScore;
        switch (gameMode) {
            case 0: {
                this.checkVictory();
                break;
            }
            case 1:
            case 4:
            case 6: {
                this.handleRoundEnd(gameMode);
                break;
            }
            case 2:
            case 5: {
                this.handleTimeUp();
                break;
            }
            case 3: {
                this.checkTimeFailure();
                break;
            }
        }
    }

    public void persistState() {
        if (!this.gameState.levelView.isInDialog()) {
            this.gameState.levelView.exitDialog();
        }
        // Copies the current win streak into the level's flow data.
        this.gameState.levelFlow.winStreak = LevelProgress.getWinStreak();
    }

    /**
     * Time modes 2 and 5. At zero or below, play stops and a time-up animation plays once; the
     * game ends when it finishes. Above zero, a warning slides in from the left each time the time
     * drops below ten seconds.
     */
    protected void handleTimeUp() {
        float timeLeft = this.gameState.levelView.getTimeLeft();
        if (timeLeft <= 0.0f) {
            this.gameState.levelView.stopPlay();
            final SkeletonActor hurryUp = ResourceManager.spines()
                    .load("image/ui/ingame/hint/timeup/Time_Mode.json");
            this.hud.addActor(hurryUp);
            GameUtil.centerIn(hurryUp, this.hud);
            hurryUp.setAnimation(0, false);
            hurryUp.addAction(Actions.sequence(
                    Actions.delay(hurryUp.getDuration(0)),
                    new CallAction() {
                        @Override
                        public void invoke() {
                            BaseGameScene.this.triggerGameOver();
                        }
                    },
                    Actions.removeActor()));
            // The particle burst starts 0.2 s into the time-up animation.
            hurryUp.addAction(Actions.delay(0.2f, new CallAction() {
                @Override
                public void invoke() {
                    PhysicsGroup abp = ResourceManager.particles()
                            .create("image/ui/ingame/hint/timeup/LIbgdx_particle/Tinme_particle");
                    BaseGameScene.this.hud.addActor(abp);
                    GameUtil.centerIn(abp, BaseGameScene.this.hud);
                    abp.start(true);
                }
            }));
        } else {
            if (timeLeft > 10.0f && this.timeWarningShown) {
                this.timeWarningShown = false;
            }
            // At exactly ten seconds neither branch runs.
            if (timeLeft < 10.0f && !this.timeWarningShown) {
                // The warning group is built once and reused; later dips only restart its slide.
                if (this.timeWarningGroup == null) {
                    GameUtil.centerIn(this.timeWarningGroup = GameUtil.newGroup(), this.hud);
                    ImageActor timerBg = GameUtil.newImage(
                            "image/ui/ingame/hint/time-tishiyu.png");
                    GameUtil.addAndSize(this.timeWarningGroup, timerBg);
                    (this.timerLabel = LabelFactory.numberLabel(9)).setFontSize(70.0f);
                    this.timeWarningGroup.addActor(this.timerLabel);
                    this.timerLabel.setPosition(this.timeWarningGroup.getWidth() - 86.0f, this.timeWarningGroup.getHeight() / 2.0f, 1);
                    // Refreshes the label from the play controller each time the 0.5 s timer
                    // expires.
                    this.timerLabel.addAction(new TimedAction(0.5f) {
                        @Override
                        public void onExpire() {
                            int leftTime = BaseGameScene.this.gameState.levelView.getTimeLeft();
                            BaseGameScene.this.timerLabel.setText(leftTime);
                        }
                    });
                }
                this.timeWarningGroup.clearActions();
                this.hud.addActor(this.timeWarningGroup);
                // Align 10 (top and left) puts the group's top-left at the left edge, level with
                // the top bar's y.
                this.timeWarningGroup.setPosition(0.0f, this.frontLayer.getY(), 10);
                this.timeWarningGroup.moveBy(-this.timeWarningGroup.getWidth(), 0.0f);
                // Slides in over 0.2 s, stays 10 s, slides back out and leaves the HUD.
                this.timeWarningGroup.addAction(Actions.sequence(
                        Actions.moveBy(this.timeWarningGroup.getWidth(), 0.0f, 0.2f),
                        Actions.delay(10.0f),
                        Actions.moveBy(-this.timeWarningGroup.getWidth(), 0.0f, 0.2f),
                        Actions.removeActor()));
                this.timeWarningShown = true;
            }
        }
    }

    /**
     * With a win streak above zero and no lose condition the streak banner plays first; it ends in
     * playNextSkill as well.
     */
    protected void advanceTurn() {
        int remain = LevelProgress.getWinStreak();
        if (remain > 0 && !this.isLoseCondition()) {
            this.showSkillBanner();
        } else {
            this.playNextSkill();
        }
    }

    protected void resumeFromRevive() {
        this.gameState.levelView.exitDialog();
        for (final BallChain lane : this.gameState.lanes) {
            lane.revive();
        }
    }

    /**
     * The debug log line carries an empty message.
     */
    protected void saveAndReset() {
        this.persistState();
        Log.debug(":GameData", "");
        this.gameState.showNextGuide();
    }

    /**
     * The streak panel slides in from the left, RewardCallback fires its prop flights, then 0.8 s
     * later DeathCallback starts its exit, which ends in playNextSkill.
     */
    protected void showSkillBanner() {
        if (this.gameState.levelView.isInDialog()) {
            return;
        }
        this.gameState.levelView.enterShowGiftDialog();
        // The capped streak decides how many props fly (see SkillRewardCallback).
        final int cappedWins = LevelProgress.getCappedWinStreak();
        final ProgressCounterPanel counter = new ProgressCounterPanel(cappedWins);
        this.world.addActor(counter);
        counter.setPosition(-this.world.getWidth(), this.world.getHeight() / 2.0f, 1);
        SoundManager.play("sound/ui/mubiaolan-huaxia.mp3");
        counter.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveToAligned(this.world.getWidth() / 2.0f, this.world.getHeight() / 2.0f, 2, 0.3f, Interpolation.circleOut),
                new RewardCallback(this, counter, cappedWins),
                Actions.delay(0.8f),
                new DeathCallback(this, counter)));
    }

    /**
     * Mode 3: once time runs out the board is told, and checkVictory then ends the game if every
     * lane is empty.
     */
    protected void checkTimeFailure() {
        if (this.gameState.levelView.getTimeLeft() <= 0) {
            this.gameState.board.onTimeUp();
            this.checkVictory();
        }
    }

    /**
     * Plays the first reward in the pool, if it is a start prop and there is a target, then moves
     * to onNextRound; every other path goes to onNextRound at once.
     */
    protected void playNextSkill() {
        if (this.gameState.levelView.isInDialog()) {
            return;
        }
        final Array<AdType> rewards = this.gameState.levelView.rewardPool;
        if (rewards.isEmpty()) {
            this.onNextRound();
            return;
        }
        Array<RalsaTix> prop = this.getSelectedItems();
        if (prop.size < 1) {
            this.onNextRound();
            return;
        }
        this.gameState.levelView.enterShowGiftDialog();
        final AdType rewardType = rewards.get(0);
        // Slot-machine roll: index starts at 0 and steps 1, 2, 0, 1, 2, 0 over six 0.1 s ticks,
        // after which the roll image is removed.
        if (this.containsProp(rewardType, this.skillTypes)) {
            final ImageActor roll = GameUtil.newImage(this.skillTypes[0].image);
            final int[] index = { 0 };
            this.world.addActor(roll);
            roll.setOrigin(1);
            this.world.addActor(roll);
            GameUtil.centerIn(roll, this.world);
            roll.setScale(0.0f);
            roll.addAction(Actions.sequence(
                    Actions.repeat(6, Actions.delay(0.1f, new CallAction() {
                        @Override
                        public void invoke() {
                            if (++index[0] >= BaseGameScene.this.skillTypes.length) {
                                index[0] = 0;
                            }
                            roll.setDrawable(GameUtil.getDrawable(BaseGameScene.this.skillTypes[index[0]].image));
                            roll.setScale(0.5f);
                            roll.addAction(Actions.scaleTo(1.0f, 1.0f, 0.06f));
                        }
                    })),
                    Actions.delay(0.04f),
                    Actions.removeActor()));
            final ImageActor prop2 = GameUtil.newImage(rewardType.image);
            prop2.setOrigin(1);
            this.world.addActor(prop2);
            prop2.setPosition(this.world.getWidth() / 2.0f, this.world.getHeight() / 2.0f, 1);
            prop2.setScale(0.0f);
            // The real reward image appears at 0.6 s, when the roll ends.
            prop2.addAction(Actions.sequence(
                    Actions.delay(0.6f),
                    Actions.scaleTo(1.2f, 1.2f, 0.15f),
                    Actions.scaleTo(1.0f, 1.0f, 0.05f)));
            this.launchSkill(rewardType, prop2, 1.0f, this.pickTarget(prop, 0));
            // 1.5 s covers the roll and the launch delay of 1 s before the next round.
            this.stage.addAction(Actions.sequence(
                    Actions.delay(1.5f),
                    new CallAction() {
                        @Override
                        public void invoke() {
                            BaseGameScene.this.onNextRound();
                        }
                    }));
        } else {
            this.onNextRound();
        }
    }

    public void attachSprite(ImageActor pick, float delay, RalsaTix target) {
        world.playCollect(pick, delay, target);
    }

    public void finishLevel() {
        this.gameState.levelView.markFinished();
        this.onResultShown();
    }

    public void scrollStage(float x, float y) {
        this.world.spawnComboFlash(x, y);
    }

    /**
     * Ends play once: stops the controller and music, hides the bottom bar, and shows the result
     * 0.3 s later.
     */
    public void triggerGameOver() {
        if (this.gameOverTriggered) {
            return;
        }
        this.gameOverTriggered = true;
        this.gameState.levelView.stopPlay();
        SoundManager.stopMusic();
        this.hud.addAction(Actions.sequence(
                Actions.delay(0.3f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        BaseGameScene.this.showGameResult();
                    }
                }));
        this.effectLayer.hide();
    }

    public void launchSkill(final AdType prop, final ImageActor pick, float delay, RalsaTix target) {
        world.flyProp(prop, pick, delay, target);
    }

    /**
     * Per-frame HUD action. Returns true, ending the action, only after every lane's clear step
     * reports done, the play controller is settled and a further 0.9 s has passed; any unsettled
     * frame restarts the 0.9 s.
     */
    public boolean tickResult(final float delta) {
        boolean allRemoved = true;
        for (final BallChain lane : this.gameState.lanes) {
            // Every lane is ticked even after one reports unfinished.
            if (!lane.tickClear(delta)) {
                allRemoved = false;
            }
        }
        if (!allRemoved || !this.gameState.levelView.isSettled()) {
            this.reviveTimer = 0.9f;
            return false;
        }
        if (this.reviveTimer > 0.0f) {
            this.reviveTimer -= delta;
            return false;
        }
        this.onSkillEnd();
        this.finishLevel();
        return true;
    }

    public void launchSkillWithCallback(final AdType prop, final ImageActor pick, float delay, RalsaTix target, ValueCallback<RalsaTix> callback) {
        world.flyPropWithCallback(world.resolveProp(prop), pick, delay, target, callback);
    }

    /**
     * Shows the level's given rewards plus any start props held in the prop slots, then flies each
     * to a ball. The held slots are cleared either way, and with nothing to show the turn moves
     * straight on.
     */
    protected void showRewardPicks(AdType[] prop, int[] rewardIndices, int[] needRemove, ValueCallback<RalsaTix>[] callbacks) {
        Array<ImageActor> rewards = new Array<ImageActor>(3);
        if (prop != null) {
            for (int i = 0; i < prop.length; ++i) {
                final ImageActor img = GameUtil.newImage(prop[i].image);
                img.setUserObject(prop[i]);
                rewards.add(img);
            }
        }
        PropSlots litem = LevelProgress.getPropSlots();
        if (litem.has(AdType.GSProp1)) {
            final ImageActor img2 = GameUtil.newImage(AdType.GSProp1.image);
            img2.setUserObject(AdType.GSProp1);
            rewards.add(img2);
            // Records in the level's flow data that this start prop was used.
            gameState.levelFlow.gsProp1Uses = true;
        }
        if (litem.has(AdType.GSProp2)) {
            final ImageActor img2 = GameUtil.newImage(AdType.GSProp2.image);
            img2.setUserObject(AdType.GSProp2);
            rewards.add(img2);
            gameState.levelFlow.gsProp2Uses = true;
        }
        if (litem.has(AdType.GSProp3)) {
            final ImageActor img2 = GameUtil.newImage(AdType.GSProp3.image);
            img2.setUserObject(AdType.GSProp3);
            rewards.add(img2);
            gameState.levelFlow.gsProp3Uses = true;
        }
        litem.clear();
        if (rewards.isEmpty()) {
            advanceTurn();
            return;
        }
        this.gameState.levelView.enterShowGiftDialog();
        final Actor blackFilter = GameUtil.colorImage(Color.BLACK, this.hud.getWidth(), this.hud.getHeight());
        this.hud.addActor(blackFilter);
        blackFilter.getColor().a = 0.0f;
        // Timeline: rewards pop in at j * 0.1 + 0.3 s and launch 0.3 s later, so three rewards
        // launch at 0.6, 0.7 and 0.8 s; the filter fades out after size * 0.1 + 1.0 s, waits 0.3
        // s, then advances the turn unless a dialog is still open.
        blackFilter.addAction(Actions.sequence(
                Actions.alpha(0.0f, 0.3f),
                Actions.delay(rewards.size * 0.1f + 0.5f + 0.2f),
                Actions.fadeOut(0.2f),
                Actions.delay(0.3f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        if (BaseGameScene.this.gameState.levelView.isInDialog()) {
                            return;
                        }
                        BaseGameScene.this.advanceTurn();
                    }
                },
                Actions.removeActor()));
        // pos is computed but not read in this method.
        final Vector2 pos = this.gameState.lanes[0].pointAt(0.0f);
        GameUtils.localToStageCoordinates(this.world, pos);
        Array<RalsaTix> prop2 = this.getSelectedItems();
        for (int j = 0; j < rewards.size; ++j) {
            ImageActor img3 = rewards.get(j);
            GameUtil.fitInside(img3, 200.0f, 200.0f);
            img3.setOrigin(1);
            this.hud.addActor(img3);
            img3.setScale(0.0f);
            img3.addAction(Actions.sequence(
                    Actions.delay(j * 0.1f + 0.3f),
                    Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounceOut)));
        }
        // Lays the images in a row 180 units wide per image, centred on the HUD.
        ActorLayout.arrangeArrayRow(rewards.size * 180, this.hud.getWidth() / 2.0f, this.hud.getHeight() / 2.0f, rewards);
        for (int j = 0; j < rewards.size; ++j) {
            final ImageActor img4 = rewards.get(j);
            final float delay = j * 0.1f + 0.3f + 0.3f;
            // Target choice: a given chain index (with its callback when there is one), else a
            // picked ball, else the image shrinks away with no effect.
            if (rewardIndices != null && j < rewardIndices.length) {
                if (callbacks != null && j < callbacks.length) {
                    this.launchSkillWithCallback((AdType) img4.getUserObject(), img4, delay,
                            this.gameState.lanes[0].getChain().get(rewardIndices[j]), callbacks[j]);
                } else {
                    this.launchSkill((AdType) img4.getUserObject(), img4, delay, this.gameState.lanes[0].getChain().get(rewardIndices[j]));
                }
            } else if (prop2.size > 0) {
                final RalsaTix targetBall = this.pickTarget(prop2, 0);
                this.launchSkill((AdType) img4.getUserObject(), img4, delay, targetBall);
            } else {
                img4.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.scaleTo(0.0f, 0.0f, 0.2f),
                        Actions.removeActor()));
            }
        }
    }

    /**
     * Creates a collect flyer for the level element id in config at point (delay, target) and
     * pushes it out by a random 60 to 150 units in a random direction: radius 100 at 90 degrees
     * moves it (0, 100). An unknown element id adds nothing.
     */
    public void spawnOthers(final boolean prop, final int config, final RalsaTixLayer pick, final float delay, final float target) {
        final OtherElemData advFlyConfig = BallConfigManager.getLevelElem(config);
        if (advFlyConfig == null) {
            return;
        }
        final Actor advFly = new CollectFlyEffect(prop, advFlyConfig, pick);
        this.gameState.levelView.addFlyer(advFly);
        this.gameState.getScene().getHud().addActor(advFly);
        advFly.setPosition(delay, target, 1);
        final float r = RandomUtil.range(60.0f, 150.0f);
        final float v = RandomUtil.range(0.0f, 360.0f);
        final float vx = MathUtils.cosDeg(v) * r;
        final float vy = MathUtils.sinDeg(v) * r;
        advFly.addAction(Actions.moveBy(vx, vy, CollectFlyEffect.pulseTime, Interpolation.sineOut));
    }

    /**
     * Runs only when every collect item is ready. Pending counts are zeroed, every ball in every
     * lane is offered to every item, and the board's condition is set only if all items are still
     * ready after that.
     */
    protected void resolveRound() {
        for (final LevelCollectItem item : this.gameState.levelView.getCollectItems()) {
            if (!item.isReady()) {
                return;
            }
        }
        for (final LevelCollectItem item : this.gameState.levelView.getCollectItems()) {
            item.pending = 0;
        }
        for (final BallChain player : this.gameState.lanes) {
            for (final RalsaTix av : player.getChain()) {
                for (final LevelCollectItem item2 : this.gameState.levelView.getCollectItems()) {
                    item2.onBallCollected(av);
                }
            }
        }
        for (final LevelCollectItem item : this.gameState.levelView.getCollectItems()) {
            if (!item.isReady()) {
                return;
            }
        }
        this.gameState.board.setConditionMet(true);
    }

    /**
     * Needs an active overlay: skillOverlay is dereferenced without a check.
     */
    protected void clearSkillOverlay() {
        this.gameState.levelView.setInputLocked(false);
        this.gameState.levelView.pendingActors.removeValue(this.skillOverlay, true);
        this.skillOverlay.remove();
        this.skillOverlay = null;
        this.frontLayer.clearHint();
        this.effectLayer.cancelSelection();
    }

    protected void updateShake(float delta) {
        // Each offset is held for two frames (step / 2); after the last one the stage is put back
        // at (0, 0) once.
        if (this.shakeStep / 2 < BaseGameScene.SHAKE_OFFSETS.length) {
            float offset = BaseGameScene.SHAKE_OFFSETS[this.shakeStep / 2];
            this.stage.setPosition(offset, offset);
            ++this.shakeStep;
        } else if (this.stage.getX() != 0.0f || this.stage.getY() != 0.0f) {
            this.stage.setPosition(0.0f, 0.0f);
        }
        // The rolling loop starts and stops only when allLanesReady changes, so it is not
        // restarted each frame.
        if (this.gameState.allLanesReady()) {
            if (!this.rollingSoundPlaying) {
                this.rollingSoundPlaying = true;
                SoundManager.playLoop("sound/rolling.mp3");
            }
        } else if (this.rollingSoundPlaying) {
            this.rollingSoundPlaying = false;
            SoundManager.stop("sound/rolling.mp3");
        }
    }

    /**
     * Push-out state: waits until every lane's push is done, then finishes the push, resets the
     * lanes, unpauses and hands over to onExitScene.
     */
    protected void onStageCleared(float delta) {
        for (final BallChain lane : this.gameState.lanes) {
            if (!lane.isPushDone()) {
                return;
            }
        }
        this.gameState.levelView.finishPush();
        for (final BallChain lane : this.gameState.lanes) {
            lane.resetPush();
        }
        this.setPaused(false);
        this.onExitScene();
    }

    protected void updateLayerEffects(float alpha) {
        ItemButton[] cards;
        for (int length = (cards = this.effectLayer.getCards()).length, i = 0; i < length; ++i) {
            final ItemButton card = cards[i];
            card.setWarning(alpha);
        }
    }

    /**
     * Order matters: the controller advances before the end-rule check, and postUpdate runs after
     * it.
     */
    protected void updatePlaying(float delta) {
        gameState.levelView.update(delta);
        effectManager.update(delta);
        dispatchModeUpdate();
        gameState.levelView.postUpdate();
        LevelSession session = gameState;
        Overlay overlay = session.overlay;
        if (overlay != null) {
            overlay.update(session, delta, false);
        }
    }

    protected void updateDangerOverlay(float delta) {
        // Target alpha is at most 0.02; the tint eases toward it at 0.5 alpha per second and is
        // hidden when it reaches 0.
        float alpha = 0.02f * this.computeDangerRatio();
        if (this.dangerOverlay.getColor().a != alpha) {
            this.dangerOverlay.getColor().a = GameUtil.approach(this.dangerOverlay.getColor().a, alpha, 0.5f * delta);
            if (this.dangerOverlay.getColor().a == 0.0f) {
                this.dangerOverlay.setVisible(false);
            } else {
                this.dangerOverlay.setVisible(true);
            }
        }
        // Holds the smallest distance to the end over all lanes, despite its name.
        float maxY = Float.MAX_VALUE;
        BallChain[] lanes;
        for (int length = (lanes = this.gameState.lanes).length, i = 0; i < length; ++i) {
            float y = lanes[i].getDistanceToEnd();
            if (maxY > y) {
                maxY = y;
            }
        }
        this.gameState.levelView.speedScale = 1.0f;
        // Inside maxDistance the lose hint fades from 0.5 to 1: maxDistance 400 with the nearest
        // lane 100 away gives (300 / 400) * 0.5 + 0.5 = 0.875. The lanes also run at dropRate, and
        // the item cards get the same warning level.
        if (maxY < this.gameState.levelView.maxDistance) {
            float per = (this.gameState.levelView.maxDistance - maxY) / this.gameState.levelView.maxDistance
                    * 0.5f;
            per += 0.5f;
            // Index 0 keeps the hint under every other HUD actor.
            this.hud.addActorAt(0, this.loseHintGroup);
            if (this.loseHintGroup.getColor().a != per) {
                this.loseHintGroup.getColor().a = per;
            }
            if (per >= 0.0f) {
                this.gameState.levelView.speedScale = this.gameState.levelView.dropRate;
            }
            this.updateLayerEffects(per);
        } else {
            this.loseHintGroup.remove();
            this.updateLayerEffects(0.0f);
        }
    }

    /**
     * Revive state: waits until every lane is ready, then resumes at once or, with rewards queued,
     * after their fly time plus 0.5 s under a dialog.
     */
    protected void updateRevive(float delta) {
        for (final BallChain lane : this.gameState.lanes) {
            if (!lane.isReviveReady()) {
                return;
            }
        }
        final PlayController levelController = this.gameState.levelView;
        if (levelController.rewardQueue.size > 0) {
            levelController.enterShowGiftDialog();
            final float soundDuration = this.world.getRewardFlyTime();
            this.hud.addAction(Actions.delay(soundDuration + 0.5f,
                    new CallAction() {
                        @Override
                        public void invoke() {
                            BaseGameScene.this.resumeFromRevive();
                        }
                    }));
        } else {
            this.resumeFromRevive();
        }
    }

    /**
     * pick marks use from the player's stock: with none left nothing happens. IGProp4 is not taken
     * here; the targeting touch takes it. Each use is counted in the level's flow data, except
     * IGProp4, which the touch listener counts.
     */
    public void useSkill(final AdType prop, final ItemButton def, final boolean pick) {
        if (pick && prop.getCount() < 1) {
            return;
        }
        if (!this.gameState.levelView.canUseSkill()) {
            return;
        }
        if (pick && prop != AdType.IGProp4) {
            prop.consume(1);
            if (def != null) {
                def.refreshCount();
            }
        }
        SoundManager.play("sound/skill/allskill-dianji.mp3");
        switch (prop) {
            case IGProp1: {
                activateSkillOne();
                ++this.gameState.levelFlow.gProp1Uses;
                break;
            }
            case IGProp2: {
                activateSkillTwo();
                ++this.gameState.levelFlow.gProp2Uses;
                break;
            }
            case IGProp3: {
                activateSkillThree();
                ++this.gameState.levelFlow.gProp3Uses;
                break;
            }
            case IGProp4: {
                // A second IGProp4 use while targeting closes the overlay.
                startTargeting(def, pick);
                break;
            }
        }
    }

    protected void updateScene(float delta) {
        int i = 0;
        // Removes actors that have left the stage; the index steps back after a removal so no
        // entry is skipped.
        while (i < this.gameState.levelView.pendingActors.size) {
            if (this.gameState.levelView.pendingActors.get(i).getParent() == null) {
                this.gameState.levelView.pendingActors.removeIndex(i);
                --i;
            }
            ++i;
        }
        for (final BallChain lane : this.gameState.lanes) {
            lane.update(delta);
        }
        // Other controller states only get the shake and danger updates below.
        switch (this.gameState.levelView.getState()) {
            case GameOverEndPush: {
                this.onStageCleared(delta);
                break;
            }
            case GamePlay: {
                this.updatePlaying(delta);
                break;
            }
            case GameRevive: {
                this.updateRevive(delta);
                break;
            }
        }
        this.updateShake(delta);
        this.updateDangerOverlay(delta);
    }

    protected void activateSkillThree() {
        gameState.levelView.setSkillActive(true);
        // The arrow flies from card 0.
        playSkillEffect(new ArrowSkill(), 0);
    }

    public void refreshLayout() {
        this.refreshBoard();
    }

    protected void startTargeting(final ItemButton def, final boolean pick) {
        // Toggle: the first call opens a full-world overlay that catches the next touch and locks
        // normal input; the next call closes it.
        if (this.skillOverlay == null) {
            this.fromPlayerClick = pick;
            this.skillTarget = def;
            this.skillOverlay = new Actor();
            this.skillOverlay.setSize(this.world.getWidth(), this.world.getHeight());
            this.world.addActor(this.skillOverlay);
            this.skillOverlay.addListener(this.touchListener);
            this.gameState.levelView.setInputLocked(true);
            this.frontLayer.showHint(MessageStrings.missileHint);
            this.effectLayer.selectSlot(3);
        } else {
            this.clearSkillOverlay();
        }
    }

    public ItemButton getCard(int slotIndex) {
        return this.getEffectLayer().getCards()[slotIndex];
    }

    /**
     * Locks input and starts the skill on every lane at once.
     */
    protected void activateSkillOne() {
        gameState.levelView.setInputLocked(true);
        BallChain[] lanes = gameState.lanes;
        int i = 0;
        for (int count = lanes.length; i < count; i++) {
            lanes[i].triggerSkill();
        }
    }

    protected void activateSkillTwo() {
        gameState.levelView.setSkillActive(true);
        // The TNT flies from card 1.
        playSkillEffect(new TntSkill(), 1);
    }

    /** A hat ball was cleared: a purple seeker starts from the given world point. */
    public void translateWorld(float x, float y) {
        world.spawnComboFlash(x, y);
    }

    /** A layer with a hit value was cleared: that many charge particles fly to the charge bar. */
    public void onLayerHit(RalsaTix ball, int hitValue) {
        // Calls the controller once per hit point; zero or less does nothing.
        for (int i = 0; i < hitValue; ++i) {
            gameState.levelView.alignRollLayer(ball);
        }
    }

    /** The chains reached the end: the revive offer comes up (see onLevelReady). */
    public void showReviveDialog() {
        this.onLevelReady();
    }

    /** A dialog is open over the level. */
    public boolean isDialogOpen() {
        return this.stage.hasDialogs();
    }

    /** The chains finished their first push into the road. */
    public void onFirstPush() {
        this.refreshLayout();
    }

    /**
     * desc gives the background image and icon the lane texture used by buildLevelScene.
     */
    protected abstract RewardEntry createLevelConfig();

    protected abstract void initHud();

    /**
     * Checked together with isLoseCondition in refreshBoard.
     */
    protected abstract boolean isWinCondition();

    protected abstract boolean isLoseCondition();

    protected abstract void prepareBoard();

    /**
     * Called at the end of the target-box intro, after play begins.
     */
    protected abstract void onFailed();

    public abstract void setPaused(final boolean f);

    /**
     * Called by tickResult just before finishLevel, which then calls onResultShown.
     */
    public abstract void onSkillEnd();

    public abstract void onExitScene();

    public abstract void onLevelReady();

    public abstract void onResultShown();
}
