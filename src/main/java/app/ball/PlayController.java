package app.ball;

import com.badlogic.gdx.math.Vector2;

import app.core.LevelManager;

import app.core.LevelProgress;

import app.core.UnlockManager;

import app.debug.Log;

import app.level.LevelConfig;

import app.level.LevelInfo;

import app.level.LevelRoadData;

import app.level.LevelType;

import app.level.LoseHintConfig;

import app.level.OtherElemData;

import app.ralsatix.BallConstants;

import app.ralsatix.RalsaTix;

import app.ralsatix.RalsaTixBaseLayer;

import app.ralsatix.RalsaTixLayer;

import app.ball2.RollMode;

import app.skill.HomingPlane;

import ball.BallLayer;

import difficulty.DifficultyController;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import game.manager.SoundManager;

import game.spawn.RollBackController;

import game.util.GameUtil;

import gamedata.SellType;

import ingame.Cannon;

import ingame.CannonBase;

import ingame.EnergyChargeBox;

import item2.ActivityIcon;

import item2.AdType;

import level.collect.LevelCollectBase;

import level.collect.LevelCollectItem;

import state.PlayState;

import state.PushState;

import java.util.Iterator;

public class PlayController {
    private static boolean dirty;
    public EnergyChargeBox rollLayer;
    public float pauseTimer;

    public CannonBase[] slots;
    private PlayState playState = PlayState.LayerGameInit;
    private PushState pushState = PushState.NormalPush;
    public float elapsedTime = 0.0F;
    public boolean touching;
    public int touchCount;
    public float pushDuration;
    public int reviveCount;
    public Actor touchArea;
    public Cannon ballGroup;

    public int speedLevel;

    float rollStartTime;
    private boolean inputBlocked = false;
    public float spawnTimer = 0.0F;
    public int slotIndex = 0;          // 当前激活槽位编号
    public int reviveAddChance = 0;   // 复活附加概率
    public int reviveAddSpeed = 0;    // 复活附加速度
    public boolean active = false;  // 是否激活状态
    public boolean paused = false;
    public boolean enabled = true;
    public float speedScale = 1.0F;
    public float maxDistance = BallConstants.ballScale * 10.0F; // 最大距离
    public float dropRate = 0.5F;

    public final Array<Actor> pendingActors = new Array();
    public final Array<Actor> stageActors = new Array();
    // Skill actors still at work (the same list as pendingActors; the level waits for them).
    public final Array<Actor> activeSkills = this.pendingActors;
    // The cannon and its slots under the names the HUD and the skills use.
    public Cannon shooter;
    public CannonBase[] shooters;
    public int remainingTime = 0;
    protected Array<LevelCollectItem> balls;
    protected Array<LevelCollectBase> appendBalls;
    public final Array<RalsaTix> sprites;
    public final Array<RalsaTixBaseLayer> fadeSprites;
    public final Array<HomingPlane> flyers;
    public boolean comboEnabled;
    public final Array<AdType> rewardQueue;
    public final Array<AdType> rewardPool;
    public final LevelSession game;
    // Props granted to the player (after a revive) waiting to fly onto balls: the reward queue.
    public final Array<AdType> props;
    public final Array<AdType> pendingProps;
    public final Array<HomingPlane> homingPlanes;
    InputListener touchListener;


    ClickListener clickListener;

    public PlayController(LevelSession game) {
        this.balls = new Array();
        this.appendBalls = new Array();
        this.sprites = new Array();
        this.fadeSprites = new Array();
        this.flyers = new Array();
        // Read once at construction; unlocking the combo feature later does not affect this
        // controller.
        this.comboEnabled = !UnlockManager.isLocked(SellType.FuncInGameComboPlant);
        this.rewardQueue = new Array(2);
        this.rewardPool = new Array(2);
        this.props = this.rewardQueue;
        this.pendingProps = this.rewardQueue;
        this.homingPlanes = this.flyers;
        this.planes = this.flyers;
        this.touchListener = new InputListener() {
            Vector2 point = GameUtil.tempVector;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!PlayController.this.canAcceptTouch()) {
                    return false;
                } else {
                    // point is the shared GameUtil temp vector. It is turned into world
                    // coordinates before aiming, so it must not be held across calls.
                    this.point.set(x, y);
                    PlayController.this.touchArea.localToParentCoordinates(this.point);
                    PlayController.this.ballGroup.aimAt(this.point.x, this.point.y);
                    return true;
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!PlayController.this.canAcceptTouch()) {
                } else {
                    this.point.set(x, y);
                    PlayController.this.touchArea.localToParentCoordinates(this.point);
                    PlayController.this.ballGroup.aimAt(this.point.x, this.point.y);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!PlayController.this.canAcceptTouch()) {
                } else {
                    // A shot fires only if touch is still accepted at release time; a dialog
                    // opened mid-drag cancels it.
                    PlayController.this.ballGroup.shoot();
                }
            }
        };
        this.clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (PlayController.this.game.playController.canAcceptTouch()) {
                    PlayController.this.ballGroup.swapBalls();
                }
            }
        };
        // game is assigned last. This works because the listeners above only read it when an event
        // fires.
        this.game = game;
    }

    /**
     * Each sprite is flagged as removing at once. The zero-distance moveBy only serves as a 0.2 s
     * delay before removeActor. Both lists are cleared so later passes no longer see these
     * sprites.
     */
    private void fadeOutSprites() {
        Iterator iter = this.fadeSprites.iterator();

        RalsaTixBaseLayer sprite;
        while(iter.hasNext()) {
            sprite = (RalsaTixBaseLayer)iter.next();
            sprite.setRemoving(true);
            sprite.addAction(Actions.sequence(Actions.moveBy(0.0F, 0.0F, 0.2F), Actions.removeActor()));
        }

        this.fadeSprites.clear();
        iter = this.sprites.iterator();

        while(iter.hasNext()) {
            RalsaTix ball = (RalsaTix)iter.next();
            ball.setRemoving(true);
            ball.addAction(Actions.sequence(Actions.moveBy(0.0F, 0.0F, 0.2F), Actions.removeActor()));
        }

        this.sprites.clear();
    }

    /**
     * Static, so a mark from any instance triggers the next applyRefresh on whichever controller
     * calls it.
     */
    public static void requestRefresh() {
        dirty = true;
    }
      public void handleRoll(RollMode rollMode)
      {
          switch (rollMode)
          {
              case RollBack:
                  setPushState(PushState.BackPush, RollBackController.rollBackDuration);
                  SoundManager.playEffect("sound/back.mp3");

                  break;
              case RollSlow:
                  setPushState(PushState.SlowPush, 5.5F);
                  break;
              case RollPause:
                  setPushState(PushState.StopPush, 5.5F);
                  break;
              default:
                  break;
          }
      }

    public PushState getPushState() {
        return this.pushState;
    }

    /**
     * Play counts are only bumped when leaving NormalPush, and the elapsed time is only added when
     * returning to it. Moving straight from one non-normal state to another does neither, so the
     * start time from the first state is kept.
     */
    public void setPushState(PushState newState, float duration) {
        if (this.pushState == PushState.NormalPush) {
            switch(newState) {
                case BackPush:
                    ++this.game.stats.backCount;
                    this.rollStartTime = this.game.playController.elapsedTime;
                    break;
                case SlowPush:
                    ++this.game.stats.slowCount;
                    this.rollStartTime = this.game.playController.elapsedTime;
                    break;
                case StopPush:
                    ++this.game.stats.stopCount;
                    this.rollStartTime = this.game.playController.elapsedTime;
                    break;
                default:
                    break;
            }
        } else if (newState == PushState.NormalPush) {
            // Example: a slow push entered at elapsedTime 20.0 and ended at 25.5 adds 5.5 to
            // slowTime.
            float elapsed = this.game.playController.elapsedTime - this.rollStartTime;
            switch(this.pushState) {
                case BackPush:
                    this.game.stats.backTime += elapsed;
                    break;
                case SlowPush:
                    this.game.stats.slowTime += elapsed;
                    break;
                case StopPush:
                    this.game.stats.stopTime += elapsed;
                    break;
                default:
                    break;
            }
        }

        this.pushState = newState;
        this.pushDuration = duration;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setInputBlocked(boolean inputBlocked) {
        this.inputBlocked = inputBlocked;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    protected void switchSlot(int slotIndex) {
        if (this.slotIndex != slotIndex) {
            // A switch is ignored while the cannon reports it is locked, and also when the target
            // is already the current slot.
            if (this.ballGroup.isSwitchLocked()) {
            } else {
                this.slotIndex = slotIndex;
                // Align value 1 is center, so the cannon's center slides to the slot's center over
                // 0.2 s.
                this.ballGroup.addAction(Actions.moveToAligned(this.slots[slotIndex].getX(1), this.slots[slotIndex].getY(1), 1, 0.2F));
                SoundManager.playEffect("sound/shuangpaotai-zhuanhuan.mp3");
            }
        }
    }

    public void enterDefaultRollIn() {
        this.playState = PlayState.DefaultBallsRollIn;
    }

    public void enterGameOver() {
        // Each enter method returns early when already in its state, so repeated calls do not
        // replay sounds or fades.
        if (this.playState != PlayState.GameOverEndPush) {
            this.setInputBlocked(false);
            this.setActive(false);
            // Switching back to NormalPush first closes out any running push timing before the
            // state changes.
            this.setPushState(PushState.NormalPush, 0.0F);
            this.playState = PlayState.GameOverEndPush;
            this.fadeOutSprites();
            SoundManager.playEffect("sound/gameover.mp3");
        }
    }

    public void enterGameOverShowLose() {
        if (this.playState != PlayState.GameOverShowLose) {
            this.setActive(false);
            this.setPushState(PushState.NormalPush, 0.0F);
            this.playState = PlayState.GameOverShowLose;
        }
    }

    public void enterGameOverWaitRevive() {
        if (this.playState != PlayState.GameOverWaitRevive) {
            this.playState = PlayState.GameOverWaitRevive;
            this.game.playController.setInputBlocked(true);
            this.game.getScene().showReviveDialog();
        }
    }

    public void enterGamePlay() {
        if (this.playState != PlayState.GamePlay) {
            this.playState = PlayState.GamePlay;
            this.setActive(true);
        }
    }

    public void enterWinShowWin() {
        if (this.playState != PlayState.GameWinShowWin) {
            this.setActive(false);
            this.setPushState(PushState.NormalPush, 0.0F);
            this.playState = PlayState.GameWinShowWin;
        }
    }

    public void enterWinWait() {
        if (this.playState != PlayState.GameWinWait) {
            this.setActive(false);
            this.setPushState(PushState.NormalPush, 0.0F);
            this.playState = PlayState.GameWinWait;
        }
    }

    public void enterRevive() {
        if (this.playState != PlayState.GameRevive) {
            this.setInputBlocked(false);
            this.setActive(false);
            this.setPushState(PushState.NormalPush, 0.0F);
            this.playState = PlayState.GameRevive;
            this.fadeOutSprites();
            if (this.game.playController.rollLayer != null) {
                this.game.playController.rollLayer.refreshLimits();
            }

            SoundManager.playEffect("sound/fuhuo-dianjihou.mp3");
        }
    }

    public void enterShowGiftDialog() {
        this.playState = PlayState.ShowGiftDialog;
    }

    public int getRemainingSeconds() {
        // The elapsed time is truncated toward zero, e.g. 360 - (int)12.7 = 348. The result goes
        // negative once time runs out.
        return this.remainingTime - (int)this.elapsedTime;
    }

    public void setActiveAndPaused(boolean paused) {
        // active is always the opposite of paused after this call.
        this.active = !paused;
        this.paused = paused;
    }

    public void addActor(Actor actor) {
        this.stageActors.add(actor);
        this.removeDeadActors();
    }

    public boolean checkBallHit(RalsaTix ball, float x, float y, RalsaTixLayer layer) {
        BallLayer listener = layer.config;
        // Red ball activity and stats are counted on every hit, whether or not any collect target
        // takes it.
        if (listener.id == BallConstants.defaultColor) {
            LevelProgress.getLevelSession().add(ActivityIcon.ActRedBall, 1);
            ++this.game.stats.redBallCount;
        }

        Array<LevelCollectItem> balls;
        Iterator iter;
        LevelCollectItem ball1;
        // Only the first matching target gets the hit, one unit each. Base targets are checked
        // before appended ones, and true means some target took it.
        if (this.balls.size > 0) {
            balls = this.balls;
            iter = balls.iterator();

            while(iter.hasNext()) {
                ball1 = (LevelCollectItem)iter.next();
                if (ball1.canCollect(listener)) {
                    Log.debug(":GameData", new Object[]{"触发球配置收集Ball[", ball.rollId, "-", ball.slot, "] T[", ball1.target, "]/C[", ball1.getProgress(), "] :", layer});
                    ball1.addProgress(1);
                    this.game.getScene().playCollectEffect(x, y, layer, ball1, 1);
                    return true;
                }
            }
        }

        if (this.appendBalls.size > 0) {
            iter = this.appendBalls.iterator();

            while(iter.hasNext()) {
                LevelCollectBase ball2 = (LevelCollectBase)iter.next();
                if (ball2.canCollect(listener)) {
                    Log.debug(":GameData", new Object[]{"触发球配置收集Ball Append[", ball.rollId, "-", ball.slot, "] T[", ball2.getTarget(), "]/C[", ball2.getProgress(), "] :", layer});
                    ball2.addProgress(1);
                    this.game.getScene().playCollectEffect(x, y, layer, ball2, 1);
                    return true;
                }
            }
        }

        return false;
    }

    public void alignRollLayer(RalsaTix ball) {
        if (this.rollLayer != null) {
            Vector2 center = GameUtil.tempVector;
            // The ball's center is mapped into rollLayer's coordinates so the effect appears over
            // the ball.
            center.set(ball.getWidth() / 2.0F, ball.getHeight() / 2.0F);
            GameUtil.localToParent(ball, this.rollLayer, center);
            this.rollLayer.spawnCollectEffect(center.x, center.y);
        }

    }

    public void applyRefresh() {
        // The static flag is cleared before the block check, so a refresh requested while the
        // level flow is blocked is used up without being applied.
        if (dirty) {
            dirty = false;
            if (this.isGameOverOrWin()) {
            } else {
                this.game.playController.ballGroup.applyBallStates();
            }
        }
    }

    public void onTouchStep(float x, float y) {
        if (!this.touching) {
            this.touching = true;
            this.touchCount = 0;
        }

        ++this.touchCount;
        byte count;
        // Flyers spawned per touch step: 1st touch 0, 2nd 1, 3rd 2, 4th and later 4. So four steps
        // in one touch spawn 0+1+2+4 = 7 flyers.
        if (this.touchCount == 1) {
            count = 0;
            ++this.game.stats.combo1Count;
        } else if (this.touchCount == 2) {
            count = 1;
            ++this.game.stats.combo2Count;
        } else if (this.touchCount == 3) {
            count = 2;
            ++this.game.stats.combo3Count;
        } else if (this.touchCount >= 4) {
            count = 4;
            ++this.game.stats.combo4Count;
        } else {
            count = 0;
        }

        if (this.game.stats.maxCombo < this.touchCount) {
            this.game.stats.maxCombo = this.touchCount;
        }

        int i;
        if (this.comboEnabled) {
            for(i = 0; i < count; ++i) {
                this.spawnFlyer(x, y);
            }
        }

        // The combo effect is shown from the second step on, with a count one less than the steps,
        // so the 3rd step shows 2.
        if (this.touchCount > 1) {
            this.game.getScene().showComboEffect(this.touchCount - 1, x, y);
        }

    }

    public void spawnFlyer(float x, float y) {
        HomingPlane fly = new HomingPlane(this.game);
        fly.setPosition(x, y, 1);
        this.game.getScene().addToWorld(fly);
        this.flyers.add(fly);
        LevelProgress.getLevelSession().add(ActivityIcon.ActFly, 1);
        ++this.game.stats.propFlyCount;
    }

    public void updateTime(float delta) {
        if (!this.isPaused()) {
            this.elapsedTime += delta;
        }

        // The push duration counts down even while paused, though elapsedTime does not. On expiry
        // the state is reset through setPushState, so the back/slow/stop time totals are updated
        // on this path too.
        if (this.pushState != PushState.NormalPush && (this.pushDuration -= delta) <= 0.0F) {
            this.setPushState(PushState.NormalPush, 0.0F);
        }

        if (this.pauseTimer > 0.0F) {
            this.pauseTimer -= delta;
        }


    }

    public PlayState getPlayState() {
        return this.playState;
    }

    public Array<LevelCollectBase> getAppendBalls() {
        return this.appendBalls;
    }

    public int getReviveCount() {
        return this.reviveCount;
    }

    public Array<LevelCollectItem> getBalls() {
        return this.balls;
    }

    public void initLevel() {
        LevelConfig data = this.game.levelConfig;
        this.remainingTime = data.getInt("time");
        int i;
        // Target type 4 with no time set, or a value below 1, falls back to 360 seconds.
        if (data.targetScore == 4) {
            i = this.remainingTime;
            if (i < 1) {
                // 未配置时间时默认 360 秒
                this.remainingTime = 360;
            }
        }

        int targetScore = data.targetScore;
        if (targetScore == 1 || data.targetScore == 4) {
            i = GameUtils.countCollectItems(data);
            // Levels with more than 4 collect items load targets with 50 instead of 70.
            if (i > 4) {
                GameUtils.loadCollectTargets(data, this.balls, 50.0F);
            } else {
                GameUtils.loadCollectTargets(data, this.balls, 70.0F);
            }
        }


         if (data.targetScore == 5) {
             LevelCollectItem bombBall = new LevelCollectItem(false, 4, -1, 60);
             this.balls.add(bombBall);
         }

        if (data.targetScore == 6) {

            LevelCollectItem ball = new LevelCollectItem(false, 11, this.game.levelInfo.getBonusScore(), 60);

            this.balls.add(ball);
            Log.debug(":GameM", "创建鸟笼 鸟目标:" + ball.target);

        }

        this.touchArea = new Actor();
        this.touchArea.addListener(this.touchListener);
        LevelRoadData roaddata = this.game.roadData;
        this.ballGroup = new Cannon(this.game);
        this.ballGroup.addListener(this.clickListener);
        this.shooter = this.ballGroup;
        this.launcher = this.ballGroup;
        this.cameraTarget = this.ballGroup;
        // Two cannon slots only when the road data has a spawn position, otherwise one.
        this.slots = new CannonBase[roaddata.hasSpawnPos() ? 2 : 1];
        this.shooters = this.slots;

        for(i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new CannonBase(game.jiakeSkin);
        }

        if (roaddata.spawnPos != null) {
            // spawnPos holds x,y pairs: indexes 2-3 place the second slot. Click listeners for
            // switching slots are added only in that case.
            if (roaddata.spawnPos.length > 3) {
                this.slots[1].setPosition(roaddata.spawnPos[2], roaddata.spawnPos[3], 1);
                this.slots[1].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        PlayController.this.switchSlot(1);
                    }
                });
                this.slots[0].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        PlayController.this.switchSlot(0);
                    }
                });
            }

            if (roaddata.spawnPos.length > 1) {
                this.slots[0].setPosition(roaddata.spawnPos[0], roaddata.spawnPos[1], 1);
            }
        }

        LevelInfo info = this.game.levelInfo;
        LoseHintConfig loseHint;
        LevelType type = info.getType();
        if (type == LevelType.MainLevel) {
            loseHint = LevelManager.getLoseHint(info.levelId);
            if (loseHint != null) {
                // Distance is measured in balls, e.g. ballCount 8 gives 8 * ballScale. The default
                // is 10 balls and Champion levels use 6.
                this.maxDistance = loseHint.ballCount * BallConstants.ballScale;
                this.dropRate = loseHint.speedMult;
            }
        } else if (type == LevelType.Champion)
        {
            this.maxDistance = BallConstants.ballScale * 6.0F;
        }
    }

    public boolean isIdle() {
        return this.active && this.pendingActors.isEmpty();
    }

    /**
     * Returns the first item matching pos, or null when none does.
     */
    public LevelCollectItem findBallAt(OtherElemData pos) {
        Iterator iter = this.balls.iterator();

        LevelCollectItem item;
        do {
            if (!iter.hasNext()) {
                return null;
            }

            item = (LevelCollectItem)iter.next();
        } while(!item.matchesItem(pos));

        return item;
    }

    /**
     * Play needs running, enabled, unpaused GamePlay with no projectile in flight.
     */
    public boolean canPlay() {
        return !this.paused && this.enabled && this.active && this.playState == PlayState.GamePlay && this.ballGroup.hasNoProjectile();
    }

    /**
     * Returns true only when no tracked actor is left. flag is never set, so a non-empty list
     * always returns false.
     */
    public boolean removeDeadActors() {
        boolean flag = false;
        for(int i = 0; i < this.stageActors.size; ++i) {
            if (this.stageActors.get(i).getParent() == null) {
                this.stageActors.removeIndex(i);
                // Step back after removing so the element shifted into this index is not skipped.
                --i;
            }
        }

        if (this.stageActors.size < 1) {
            return true;
        } else {
            return flag;
        }
    }

    public boolean isGameOverOrWin() {
        return this.playState == PlayState.GameOverEndPush || this.playState == PlayState.GameOverWaitRevive || this.playState == PlayState.GameOverShowLose || this.playState == PlayState.GameWinShowWin || this.playState == PlayState.GameWinWait;
    }

    public boolean hasActiveItem() {
        Obstacle[] obstacles = this.game.obstacles;

        for (Obstacle o : obstacles) {
            if (o.blocking) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty list counts as not done: this returns true only when flyers were tracked and every
     * one has since left the stage. Detached flyers are pruned as a side effect.
     */
    public boolean isFlyersDone() {
        if (this.flyers.isEmpty()) {
            return false;
        } else {
            int i;
            for(i = 0; i < this.flyers.size; ++i) {
                if (this.flyers.get(i).getParent() == null) {
                    this.flyers.removeIndex(i);
                    --i;
                }
            }

            return this.flyers.isEmpty();
        }
    }

    public boolean isInputBlocked() {
        // An open scene dialog blocks input even when inputBlocked is false.
        return this.inputBlocked || this.game.getScene().isDialogOpen();
    }

    public boolean isBusy() {
        return this.paused || !this.pendingActors.isEmpty();
    }

    public boolean canAcceptTouch() {
        return !this.isInputBlocked() && this.playState == PlayState.GamePlay;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /** Same as setInputBlocked. */
    public void setInputLocked(boolean locked) {
        this.setInputBlocked(locked);
    }

    /** Starts the level: the chains roll in (see enterDefaultRollIn). */
    public void beginPlay() {
        this.enterDefaultRollIn();
    }

    /** The level's collect targets (same list as getBalls). */
    public Array<LevelCollectItem> getCollectItems() {
        return this.balls;
    }

    /** Seconds left in timed modes (same as getRemainingSeconds). */
    public int getTimeLeft() {
        return this.getRemainingSeconds();
    }

    // ---- Members under the names the scene, the HUD and the skills use ----

    // Skill actors at work (the same list as pendingActors).
    public final Array<Actor> skillActors = this.pendingActors;
    // The homing planes in flight (the same list as flyers).
    public final Array<HomingPlane> planes;
    // Balls that reached a stopped anchor while being linked, waiting to be cleared.
    public final Array<RalsaTix> deadBalls = new Array<RalsaTix>();
    // The cannon under the name the charge box uses (set with ballGroup).
    public Cannon launcher;
    // What the debug "jump camera" button centers on (the cannon once the level is built).
    public Actor cameraTarget;
    // Set to a short wait when a cleared ball leaves the road; counts down in update.
    public float removeCooldown;
    // The last arrow of an arrow skill is loaded (false while more arrows follow).
    public boolean lastArrow;
    // A skill ball or skill projectile is in play; other skills wait for it.
    public boolean skillActive;
    // Debug count of the pause requests (cleared balls, skills) currently holding the chains.
    public final PauseSignals pauseSignals = new PauseSignals();

    /** Count of open pause requests. */
    public static class PauseSignals {
        public int count;
    }

    /** Same as getPlayState. */
    public PlayState getState() {
        return this.playState;
    }

    public boolean isPlaying() {
        return this.playState == PlayState.GamePlay;
    }

    /** The level has ended, won or lost (same as isGameOverOrWin). */
    public boolean isEnded() {
        return this.isGameOverOrWin();
    }

    /** Same as isGameOverOrWin. */
    public boolean isGameOver() {
        return this.isGameOverOrWin();
    }

    /**
     * The level has ended while a reward or gift sequence was on its way: the sequence stops there
     * instead of going back to play (same as isGameOverOrWin).
     */
    public boolean isInDialog() {
        return this.isGameOverOrWin();
    }

    /** Leaves the gift/reward state and goes back to play. */
    public void exitDialog() {
        this.enterGamePlay();
    }

    /** The level is decided: play stops while the result is shown. */
    public void stopPlay() {
        this.enterWinWait();
    }

    /** The result page is up. */
    public void markFinished() {
        this.enterWinShowWin();
    }

    /** The chains have run out after a loss: the lose page follows. */
    public void finishPush() {
        this.enterGameOverShowLose();
    }

    /** No skill, effect or flyer is still at work. */
    public boolean isSettled() {
        return this.removeDeadActors() && this.pendingActors.isEmpty() && (this.flyers.isEmpty() || this.isFlyersDone());
    }

    /**
     * The skill buttons may be used: play is running and no other skill is at work. Unlike canPlay
     * it does not ask enabled: a guide step turns the game off as it passes its highlight's tap on
     * to a booster (GuideLayer.completeStepCentered), and that tap still uses it.
     */
    public boolean canUseSkill() {
        return !this.paused && this.active && this.playState == PlayState.GamePlay && this.ballGroup.hasNoProjectile()
                && !this.skillActive && this.pendingActors.isEmpty();
    }

    /** Same as canUseSkill; the item buttons and the charge box wait for it. */
    public boolean isReady() {
        return this.canUseSkill();
    }

    public boolean isReadyForSkill() {
        return this.canUseSkill();
    }

    public void setSkillActive(boolean active) {
        this.skillActive = active;
    }

    /** Same as setSkillActive. */
    public void setSkillBallActive(boolean active) {
        this.setSkillActive(active);
    }

    /** Same as setSkillActive (the targeted missile). */
    public void setRocketActive(boolean active) {
        this.setSkillActive(active);
    }

    /** Guide steps turn the game off while they switch. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Skills that take over the cannon block shooting until they are done. */
    public void setShootEnabled(boolean enabled) {
        this.setInputBlocked(!enabled);
    }

    /** Same as setInputBlocked (the hammer skill holds input until its animation ends). */
    public void setBusy(boolean busy) {
        this.setInputBlocked(busy);
    }

    /** A skill effect ended; with refresh the held balls are repainted to colours still in play. */
    public void onSkillFinished(boolean refresh) {
        this.setSkillActive(false);
        if (refresh) {
            requestRefresh();
        }
    }

    /** Same as handleRoll. */
    public void setRollMode(RollMode mode) {
        this.handleRoll(mode);
    }

    /** A match formed where a ball was added: counts as a combo step (see onTouchStep). */
    public void showMatchEffect(float x, float y) {
        this.onTouchStep(x, y);
    }

    /** A ball lost its last layer: refresh the held colours and drop it from the dead list. */
    public void onBallCleared(RalsaTix ball) {
        this.deadBalls.removeValue(ball, true);
        requestRefresh();
    }

    /** Same as checkBallHit: true when a collect target took the hit. */
    public boolean collect(RalsaTix ball, float x, float y, RalsaTixLayer layer) {
        return this.checkBallHit(ball, x, y, layer);
    }

    /** Same as findBallAt. */
    public LevelCollectItem findCollect(OtherElemData data) {
        return this.findBallAt(data);
    }

    /** Same as getBalls. */
    public Array<LevelCollectItem> getItems() {
        return this.balls;
    }

    /** The level's time limit in seconds. */
    public int getTimeLimit() {
        return this.remainingTime;
    }

    /** A collect-fly effect in flight; the level waits for it like for a skill actor. */
    public void addFlyer(Actor flyer) {
        this.addActor(flyer);
    }

    /** One play frame: timers and cooldowns. */
    public void update(float delta) {
        this.updateTime(delta);
        if (this.removeCooldown > 0.0F) {
            this.removeCooldown -= delta;
        }
        this.pauseSignals.count = this.deadBalls.size + this.pendingActors.size;
    }

    /** After the frame's checks: repaint held balls if a refresh was asked for. */
    public void postUpdate() {
        this.applyRefresh();
    }

    /**
     * Debug camera: moves the world so that the given stage point comes to the middle of the
     * screen.
     */
    public void moveCamera(float x, float y) {
        Actor world = this.game.getScene().getWorld();
        Stage stage = world.getStage();
        if (stage == null) {
            return;
        }
        world.moveBy(stage.getWidth() / 2.0F - x, stage.getHeight() / 2.0F - y);
    }

    public void updateReviveDifficulty() {
        // The count is raised before the lookup, so the first revive queries the difficulty tables
        // with 1.
        ++this.reviveCount;
        this.reviveAddChance = DifficultyController.getReviveAddChance(this.reviveCount);
        this.reviveAddSpeed = DifficultyController.getReviveAddSpeed(this.reviveCount);
        Log.debug(":AutoDifficultUpdateM", new Object[]{"复活次数更新[" + this.reviveCount + "] 复活附加概率[" + this.reviveAddChance + "] 复活附加速度[" + this.reviveAddSpeed + "]"});
    }

    /** A paid or ad revive was taken: counts it and raises the revive difficulty. */
    public void revive() {
        this.updateReviveDifficulty();
    }

    /**
     * The revive page closed with a revive or a skip: the chains pull back and play goes on once
     * they are ready (see BaseGameScene.updateRevive).
     */
    public void resume() {
        this.enterRevive();
    }

    /** The revive page closed without a revive: the chains run into the hole and the level is lost. */
    public void endGame() {
        this.enterGameOver();
    }

    /**
     * With true the player left the level from the pause page: play stops and the scene books the
     * loss, as when the chains run out (see BaseGameScene.onStageCleared).
     */
    public void setFinished(boolean finished) {
        if (finished) {
            this.enterGameOverShowLose();
            this.game.getScene().setPaused(false);
        }
    }

    /** Start props chosen for the next start of this level (the lose page's ad retry). */
    public final PropSelector propSelector = new PropSelector();

    /** Puts start props into the shared start slots (LevelProgress.getPropSlots). */
    public static class PropSelector {
        /** The prop goes in free, as a ready slot, so it is not taken from the player's stock. */
        public void select(AdType prop) {
            PropSlots slots = LevelProgress.getPropSlots();
            if (!slots.isReady(prop)) {
                slots.addReady(prop);
            }
        }
    }
}
