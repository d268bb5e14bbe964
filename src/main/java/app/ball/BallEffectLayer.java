/*
 * Plays the short-lived visual and sound effects that sit over the ball field: prop icons flying
 * onto balls, skill actors, hit bursts, collect flights, combo text and state-buff animations.
 * Every effect actor goes into the inner `stage` group. `act` advances the whole tree and the
 * abstract `updateBalls` only while the session is not paused, and keeps acting `stage` either
 * way. Reward props flow through `getRewardFlyTime`, which takes candidates from `filterBalls`,
 * picks targets with `pickNeighbor` and hands each icon to `playCollectWithCallback`. `setSession`
 * must run before the first `act`, because `act` reads `host` directly.
 */
package app.ball;

import actions.CallAction;
import actions.FollowAction;
import actions.InterpolateAction;
import actions.SoundAction;
import app.actor.PhysicsGroup;
import app.core.BallConfigManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixLayer;
import app.skeleton.SkeletonActor;
import app.ball2.ClearType;
import app.ball2.RollMode;
import app.skill.BombSkill;
import app.skill.OrbitGuideSkill;
import app.skill.PurpleBallSeeker;
import app.skill.RainbowBallSkill;
import app.skill.RocketSkill;
import ball.BallEffect;
import ball.BallLayer;
import ball.BallLayerActor;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.ActionFactory;
import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import game.util.ParseUtil;
import game.util.RandomUtil;
import item2.AdType;
import level.collect.CollectFlyEffect;
import level.collect.LevelCollectBase;
import ui.widget.ImageActor;

public abstract class BallEffectLayer extends Group
{
    /**
     * Session whose state (paused flag, pending props, active skills, launcher) drives the layer;
     * null until setSession, so any effect or act call before then throws NullPointerException.
     */
    protected LevelSession host;
    /**
     * Effect container kept at the layer's size by setSize; while paused it is the only child
     * still acted, so effects finish even when the balls are frozen.
     */
    public final Group stage;
    /**
     * soundPlaying records whether the roll loop was last started; rolling is a per-frame request
     * that updateRollSound clears after reading.
     */
    protected boolean soundPlaying;
    public boolean rolling;
    Vector2 tempPoint;
    /**
     * Incremented before each purple seeker spawn and never reset here, so the first flash
     * receives 1, the second 2, and so on.
     */
    protected int comboIndex;
    
    /**
     * Receives the frame delta only on unpaused frames, right after the children have acted.
     */
    public abstract void updateBalls(final float p0);
    
    public BallEffectLayer() {
        this.tempPoint = new Vector2();
        // The effect group is disabled and the layer takes touches only through its children, so
        // the layer itself never captures input.
        GameUtil.disableActor(this.stage = GameUtil.newGroup());
        this.addActor(this.stage);
        this.setTouchable(Touchable.childrenOnly);
    }
    
    @Override
    public void act(final float v) {
        // while paused only the effect layer keeps animating
        if (!this.host.state.isPaused()) {
            super.act(v);
            this.updateBalls(v);
        }
        else {
            this.stage.act(v);
        }
        // Runs on paused frames too, so a roll sound that was playing is stopped on the first
        // frame nobody sets rolling.
        this.updateRollSound();
    }
    
    /**
     * The OrbitGuideSkill gets the same three values as its constructor arguments, and align 1
     * centres it on (p1, p2).
     */
    public void spawnBurst(final float p1, final float p2, final float p3) {
        final OrbitGuideSkill orbitGuideSkill = new OrbitGuideSkill(p1, p2, p3);
        this.stage.addActor(orbitGuideSkill);
        orbitGuideSkill.setPosition(p1, p2, 1);
    }
    
    public void playCollect(final ImageActor imageActor, final float n, final RalsaTix ralsaTix) {
        // Plain collect always installs ball layer config 71 and passes no callback.
        this.playCollectWithCallback(71, imageActor, n, ralsaTix, null);
    }
    
    /**
     * Moves the icon out of its current parent into a fresh wrapper group at the same on-screen
     * centre, then schedules the whole effect on that wrapper. After delay n2 it plays a sound,
     * runs a 0.3 s curve to the ball centre, swaps the ball's layer for config n, attaches a
     * particle that follows the ball, reports the ball to the optional callback and removes the
     * wrapper. The icon's own pulse starts 0.2 s before n2 and lasts 0.5 s, so with n2 = 0.2 the
     * pulse starts at once and flight begins as it peaks.
     */
    public void playCollectWithCallback(final int n, final ImageActor imageActor, final float n2, final RalsaTix ball, final ValueCallback<RalsaTix> callback) {
        final Vector2 tempVector = GameUtil.tempVector;
        tempVector.set(imageActor.getWidth() / 2.0f, imageActor.getHeight() / 2.0f);
        // The icon centre is converted while the icon is still in its old parent; addAndSize below
        // reparents it and the position would otherwise be lost.
        GameUtil.localToParent(imageActor, this.stage, tempVector);
        final Group group = GameUtil.newGroup();
        GameUtil.addAndSize(group, imageActor);
        imageActor.setPosition(0.0f, 0.0f);
        this.stage.addActor(group);
        group.setPosition(tempVector.x, tempVector.y, 1);
        imageActor.setOrigin(1);
        imageActor.addAction(Actions.sequence(Actions.delay(n2 - 0.2f), Actions.scaleTo(1.4f, 1.4f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.3f)));
        // curved flight towards the target ball, bending away from it vertically
        final InterpolateAction curve = ActionFactory.curveTo(0.0f, Math.signum(group.getY(1) - ball.getY(1)) * 200.0f, ball.getX(1), ball.getY(1), 0.3f, 1, Interpolation.pow2In);
        group.addAction(Actions.sequence(Actions.delay(n2), SoundAction.create("sound/skill/allskill-dianji.mp3"), curve, new CallAction() {
            @Override
            public void invoke() {
                final RalsaTixLayer rollLayer = new RalsaTixLayer(BallConfigManager.getBallLayer(n), ball);
                // The swap happens only when the flight ends, so the ball keeps its old look
                // during the flight.
                ball.replaceBall(rollLayer);
                final PhysicsGroup physicsGroup = ResourceManager.getParticles().get("image/ui/ingame/hint/collect-tishilizi");
                BallEffectLayer.this.stage.addActor(physicsGroup);
                GameUtil.centerOnBounds(physicsGroup, ball);
                physicsGroup.setRemoveWhenDone(true);
                physicsGroup.addAction(FollowAction.follow(ball, false));
                if (callback != null) {
                    callback.onResult(ball);
                }
            }
        }, Actions.removeActor()));
    }
    
    /** Same as playPropCollect. */
    public void flyProp(final AdType adType, final ImageActor imageActor, final float n, final RalsaTix ralsaTix) {
        this.playPropCollect(adType, imageActor, n, ralsaTix);
    }

    /** Same as playCollectWithCallback. */
    public void flyPropWithCallback(final int n, final ImageActor imageActor, final float n2, final RalsaTix ball, final ValueCallback<RalsaTix> callback) {
        this.playCollectWithCallback(n, imageActor, n2, ball, callback);
    }

    /** Same as propToType. */
    public int resolveProp(final AdType adType) {
        return this.propToType(adType);
    }

    public void spawnComboFlash(final float p1, final float p2) {
        ++this.comboIndex;
        final PurpleBallSeeker purpleBallSeeker = new PurpleBallSeeker(this.comboIndex);
        this.stage.addActor(purpleBallSeeker);
        purpleBallSeeker.setPosition(p1, p2, 1);
        purpleBallSeeker.startFlight();
    }
    
    public void playPropCollect(final AdType adType, final ImageActor imageActor, final float n, final RalsaTix ralsaTix) {
        this.playCollectWithCallback(this.propToType(adType), imageActor, n, ralsaTix, null);
    }
    
    /**
     * Lays out one icon per pending prop in a row centred on the layer, 120 units apart, and flies
     * each to a picked ball with staggered delays. Example: width 720 and three props start x at
     * 360 - 2*60 = 240, giving 240, 360, 480 with delays 0.2, 0.35, 0.5, and 0.65 is returned.
     * With no props or no candidate balls it returns 0.2 and nothing flies. Props left when the
     * candidates run out stay pending.
     */
    public float getRewardFlyTime() {
        final Array<RalsaTix> filterBalls = this.filterBalls();
        float n = this.getWidth() / 2.0f - (this.host.state.pendingProps.size - 1) * 60;
        final float n2 = this.getHeight() / 2.0f;
        float n3 = 0.2f;
        while (this.host.state.pendingProps.size > 0 && filterBalls.size > 0) {
            final AdType adType = (AdType)this.host.state.pendingProps.removeIndex(0);
            final ImageActor gameImage = GameUtil.newImage(adType.iconPath);
            this.stage.addActor(gameImage);
            gameImage.setPosition(n, n2, 1);
            GameUtil.fitHeight(gameImage, 130.0f);
            gameImage.setScale(0.0f);
            // Scale 0 to 1 over 0.2 s ends exactly at delay n3, when the flight begins.
            gameImage.addAction(Actions.sequence(Actions.delay(n3 - 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut)));
            // keepCount is the number of props still pending after this removal, so pickNeighbor
            // leaves enough candidates for the remaining icons.
            this.playPropCollect(adType, gameImage, n3, this.pickNeighbor(filterBalls, this.host.state.pendingProps.size));
            n3 += 0.15f;
            n += 120.0f;
        }
        return n3;
    }
    
    /**
     * Only the three GS props map to special ball kinds; every other AdType yields kind 1.
     */
    public int propToType(final AdType adType) {
        switch (adType) {
            case GSProp1: {
                return BallConstants.ballKindMagnet;
            }
            case GSProp2: {
                return BallConstants.ballKindIce;
            }
            case GSProp3: {
                return BallConstants.ballKindSplit;
            }
            default: {
                return 1;
            }
        }
    }
    
    // drops rollable balls as long as more than three candidates remain
    public Array<RalsaTix> filterBalls() {
        // Each removal shrinks balls.size and the index steps back to revisit the shifted slot.
        // Once three remain, no more are dropped, so five rollable balls lose the first two and
        // keep the last three. A list of three or fewer is returned unchanged.
        final Array<RalsaTix> balls = this.host.collectMatchableBalls();
        for (int i = 0; i < balls.size; ++i) {
            final RalsaTix ralsaTix = balls.get(i);
            if (ralsaTix.hasLeftRollable() && balls.size > 3) {
                balls.removeIndex(i);
                --i;
            }
            else if (ralsaTix.nextCanRoll() && balls.size > 3) {
                balls.removeIndex(i);
                --i;
            }
        }
        return balls;
    }
    
    /**
     * BombSkill explodes at once and is registered in activeSkills, as are the other spawned
     * skills below.
     */
    public void spawnRing(final float p1, final float p2) {
        final BombSkill bombSkill = new BombSkill();
        this.stage.addActor(bombSkill);
        bombSkill.setPosition(p1, p2, 1);
        bombSkill.explode();
        this.host.state.activeSkills.add(bombSkill);
    }
    
    public void spawnNumberFx(final float p1, final float p2, final int n, final BallLayer ballLayer) {
        final RainbowBallSkill rainbowBallSkill = new RainbowBallSkill();
        this.stage.addActor(rainbowBallSkill);
        rainbowBallSkill.setPosition(p1, p2, 1);
        rainbowBallSkill.start(n, ballLayer);
        this.host.state.activeSkills.add(rainbowBallSkill);
    }
    
    /**
     * Fires two rockets from the same centre in opposite directions; n = 90 gives rotations 90 and
     * -90, and both are registered.
     */
    public void spawnDualRing(final float p1, final float p2, final float n) {
        final RocketSkill rocketSkill = new RocketSkill();
        this.stage.addActor(rocketSkill);
        rocketSkill.setPosition(p1, p2, 1);
        rocketSkill.setRotation(n);
        rocketSkill.launch();
        final RocketSkill rocketSkill2 = new RocketSkill();
        this.stage.addActor(rocketSkill2);
        rocketSkill2.setPosition(p1, p2, 1);
        rocketSkill2.setRotation(n - 180.0f);
        rocketSkill2.launch();
        this.host.state.activeSkills.add(rocketSkill);
        this.host.state.activeSkills.add(rocketSkill2);
    }
    
    @Override
    public void setSize(final float x, final float y) {
        super.setSize(x, y);
        this.stage.setSize(x, y);
    }
    
    // picks a random ball, also dropping its linked neighbours while more than keepCount remain
    public RalsaTix pickNeighbor(final Array<RalsaTix> list, int keepCount) {
        // When more than one candidate exists, the first ball with a buff is dropped and never
        // returned; a single remaining ball is chosen even if buffed.
        if (list.size > 1) {
            for (int i = 0; i < list.size; ++i) {
                if (list.get(i).buff != null) {
                    list.removeIndex(i);
                    break;
                }
            }
        }
        // After the chosen ball is removed, index n-1 and n hold its former list neighbours. Each
        // neighbour that is also its linked prevBall or nextBall is dropped while the list is
        // larger than keepCount. Example: [A,B,C,D], keepCount 1, pick B: [A,C,D], A is B's prev
        // so it goes and n becomes 0, C is B's next and 2 > 1 so it goes, leaving [D]. The list
        // must be non-empty, which the loop in getRewardFlyTime ensures.
        int n = RandomUtil.randomIndex(list.size);
        final RalsaTix ball = list.removeIndex(n);
        RalsaTix ball2 = null;
        if (n > 0) {
            ball2 = list.get(n - 1);
        }
        RalsaTix ball3 = null;
        if (n < list.size) {
            ball3 = list.get(n);
        }
        if (ball.prevBall != null && ball2 == ball.prevBall && list.size > keepCount) {
            list.removeIndex(n - 1);
            --n;
        }
        if (ball.nextBall != null && ball3 == ball.nextBall && list.size > keepCount) {
            list.removeIndex(n);
        }
        return ball;
    }
    
    public void updateRollSound() {
        // The voice is started or stopped only when the request differs from the last state.
        // Callers must set rolling on every frame: true on one frame starts it, and no set on the
        // next frame stops it.
        if (this.soundPlaying != this.rolling) {
            if (this.soundPlaying = this.rolling) {
                SoundManager.playVoice("sound/ui/qiu-gundong.mp3");
            }
            else {
                SoundManager.stop("sound/ui/qiu-gundong.mp3");
            }
        }
        this.rolling = false;
    }
    
    public void setSession(final LevelSession host) {
        this.host = host;
    }
    
    public void showHitEffect(final RalsaTix ralsaTix, final RalsaTixLayer ralsaTixLayer, final int n, final ClearType clearType) {
        final BallLayer ballLayer = ralsaTixLayer.config;
        // The configured sound plays even when the layer has no effect frame and the method
        // returns early.
        if (!GameUtil.isEmptyString(ballLayer.layerData.getSound())) {
            SoundManager.playEffect("sound/" + ballLayer.layerData.getSound());
        }
        if (ballLayer.effectFrame == null) {
            return;
        }
        final BallEffect ballEffect = new BallEffect(ralsaTix, ballLayer, ralsaTix.getWidth(), ralsaTix.getHeight(), n, clearType);
        this.stage.addActor(ballEffect);
        GameUtil.centerOnBounds(ballEffect, ralsaTix);
        ballEffect.addAction(FollowAction.follow(ralsaTix, false));
    }
    
    /**
     * Converts (n, n2) from this layer into stage coordinates, moves the ball layer's actor into
     * the given container at that point, and flies it to the collect target's centre. Flight time
     * is distance / FLY_SPEED, raised to at least 1 s, so a 0.5 s result becomes 1.
     */
    public void showBallImpact(final Group container, final float n, final float n2, final RalsaTixLayer ralsaTixLayer, final LevelCollectBase levelCollectBase, final int n3) {
        final Vector2 tempVector = GameUtil.tempVector;
        tempVector.set(n, n2);
        GameUtils.localToStageCoordinates(this, tempVector);
        final float x = tempVector.x;
        final float y = tempVector.y;
        final BallLayerActor layer = ralsaTixLayer.layer;
        container.addActor(layer);
        layer.setPosition(x, y, 1);
        tempVector.set(levelCollectBase.getWidth() / 2.0f, levelCollectBase.getHeight() / 2.0f);
        GameUtils.localToStageCoordinates(levelCollectBase, tempVector);
        // flight time grows with distance, at least one second
        float n4 = Vector2.len(tempVector.x - x, tempVector.y - y) / CollectFlyEffect.FLY_SPEED;
        if (n4 < 1.0f) {
            n4 = 1.0f;
        }
        final SequenceAction sequence = Actions.sequence();
        // Locked layers grow to 2x over 0.2 s while flying, then shrink back over n4 - 0.4,
        // finishing 0.2 s before arrival.
        if (!ralsaTixLayer.isUnlocked()) {
            layer.setTransform(true);
            layer.setOrigin(1);
            sequence.addAction(Actions.parallel(ActionFactory.flyTo(layer, tempVector.x, tempVector.y, n4), Actions.sequence(Actions.scaleTo(2.0f, 2.0f, 0.2f), Actions.scaleTo(1.0f, 1.0f, n4 - 0.4f))));
        }
        else {
            sequence.addAction(ActionFactory.flyTo(layer, tempVector.x, tempVector.y, n4));
        }
        sequence.addAction(new CallAction() {
            @Override
            public void invoke() {
                // On arrival the actor shrinks away and is removed, and collect(n3) is called at
                // the start of that shrink, not after it.
                layer.setTransform(true);
                layer.addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f, 0.2f), Actions.removeActor()));
                levelCollectBase.collect(n3);
            }
        });
        layer.addAction(sequence);
    }
    
    /**
     * The label pops from 2x to 1x with a fade-in, holds 0.4 s, then fades, shrinks and rises 200
     * before removal.
     */
    public void showComboText(final int n, final float n2, final float n3) {
        final Group container = new Group();
        GameUtil.addAndSize(container, LabelFactory.createLabel("Combo x" + n));
        this.stage.addActor(container);
        container.setOrigin(1);
        container.setScale(2.0f);
        container.getColor().a = 0.0f;
        container.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.swingOut), Actions.fadeIn(0.2f)), Actions.delay(0.4f), Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0.2f, 0.2f, 0.2f), Actions.moveBy(0.0f, 200.0f, 0.2f)), Actions.removeActor()));
        final float f = this.host.state.launcher.getX(1);
        final float f2 = this.host.state.launcher.getY(1);
        // place the text 140 units from the launcher centre, towards the hit point
        final Vector2 tempVector = GameUtil.tempVector;
        tempVector.set(n2, n3);
        tempVector.sub(f, f2);
        tempVector.nor().scl(140.0f).add(f, f2);
        container.setPosition(tempVector.x, tempVector.y, 1);
        // Combo 1 to 4 plays combo{n}, plus the voice line from 2 on, so n = 3 plays combo3 and
        // combo_ve_3. Any n of 5 or more, such as 7, plays the fifth-level pair.
        if (n < 5) {
            SoundManager.playEffect(ParseUtil.formatEnglish("sound/combo%d.mp3", n));
            if (n >= 2) {
                SoundManager.playEffect(ParseUtil.formatEnglish("sound/combo_ve_%d.mp3", n));
            }
        }
        else {
            SoundManager.playEffect("sound/combo5.mp3");
            SoundManager.playEffect("sound/combo_ve_5.mp3");
        }
    }
    
    /**
     * Shows a ball-centred state animation and a word animation raised 60 units, both skinned by
     * rollMode.ordinal() + 1 and removed after their frame durations. A particle centred on the
     * word removes itself when done.
     */
    public void showStateBuff(final RalsaTix ralsaTix, final RollMode rollMode) {
        final SkeletonActor skeletonActor = ResourceManager.getSoundLoader().find("image/game/balls/ballbuff/zhuangtai_ball.json");
        skeletonActor.setSkinIndex(rollMode.ordinal() + 1);
        this.stage.addActor(skeletonActor);
        GameUtil.centerOnBounds(skeletonActor, ralsaTix);
        skeletonActor.playAnimation(1, false);
        skeletonActor.addAction(Actions.sequence(Actions.delay(skeletonActor.getFrameDuration(1)), Actions.removeActor()));
        final SkeletonActor skeletonActor2 = ResourceManager.getSoundLoader().find("image/ui/ingame/roadbuff/State_Word.json");
        skeletonActor2.setSkinIndex(rollMode.ordinal() + 1);
        this.stage.addActor(skeletonActor2);
        GameUtil.centerOnBounds(skeletonActor2, ralsaTix);
        skeletonActor2.moveBy(0.0f, 60.0f);
        skeletonActor2.playAnimation(0, false);
        skeletonActor2.addAction(Actions.sequence(Actions.delay(skeletonActor2.getFrameDuration(0)), Actions.removeActor()));
        final PhysicsGroup physicsGroup = ResourceManager.getParticles().get("image/ui/ingame/roadbuff/particle/state_particlee");
        this.stage.addActor(physicsGroup);
        GameUtil.centerOnBounds(physicsGroup, skeletonActor2);
        physicsGroup.setRemoveWhenDone(true);
    }
}
