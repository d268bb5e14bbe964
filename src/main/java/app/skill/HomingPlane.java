/*
 * Runs a small homing plane that claims a ball, flies to it and clears it. The constructor grows
 * the plane in from scale 0, attaches two flame trails and picks a first target. Each unpaused
 * frame runs the plane's actions, then updateChase, which replaces a finished target, turns toward
 * it at a limited rate and accelerates along the heading. Once the plane is close enough, it
 * glides onto the ball, clears it and deactivates. A ball's linkedActor field is the shared claim
 * that stops two live actors from chasing the same ball.
 */
package app.skill;

import com.badlogic.gdx.math.Vector2;
import actions.CallAction;
import app.actor.PhysicsGroup;
import app.ball.BallChain;
import app.ball.LevelSession;
import app.ball2.ClearType;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.utils.Array;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import game.util.RandomUtil;
import java.util.Comparator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class HomingPlane extends Group {
    private static final float SIZE = GameConfig.damping;
    private static final float TURN_RATE = GameConfig.fullCircle;
    private static final float MIN_SPEED = GameConfig.smallStep;
    private static final float MAX_SPEED = GameConfig.bigStep;
    /**
     * Sorts balls by scoreValue from highest to lowest, because b is compared against a.
     */
    public static final Comparator<RalsaTix> PRIORITY_DESC = new Comparator<RalsaTix>() {
        @Override
        public int compare(RalsaTix a, RalsaTix b) {
            return Integer.compare(b.scoreValue, a.scoreValue);
        }
    };
    RalsaTix target;
    /**
     * Reused between calls; after collectTargets it holds only the candidates tied for the best
     * score.
     */
    Array<RalsaTix> candidates = new Array<>();
    /**
     * Time spent chasing. Once it reaches 1 s the turn rate doubles and a hit becomes possible.
     */
    float elapsed;
    /**
     * Drives the speed ramp in updateMovement and stops affecting speed after 1 s.
     */
    float chaseTime;
    public final LevelSession world;
    Image mainSprite;
    PhysicsGroup leftFlame;
    PhysicsGroup rightFlame;
    boolean active;

    public HomingPlane(LevelSession world) {
        this.world = world;
        float scale = SIZE;
        mainSprite = GameUtil.addImageNamed(this, "image/game/balls/feiji/nei-lianji-huojian.png");
        // The group's current size is scaled by SIZE, and the sprite is fitted inside that box.
        setSize(getWidth() * scale, getHeight() * scale);
        GameUtil.fitInside(mainSprite, getWidth(), getHeight());
        mainSprite.setOrigin(1);
        // The group's rotation is the heading used by cosDeg and sinDeg when moving, so the sprite
        // is turned -90 degrees relative to the group.
        mainSprite.setRotation(-90.0f);
        setOrigin(1);
        // The plane starts at scale 0. updateMovement refuses to strike until scaleX reaches 1, so
        // it cannot hit during this 0.2 s grow-in.
        setScale(0.0f);
        addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f));
        leftFlame = ResourceManager.getParticles().obtain("image/game/balls/feiji/ef/Paoer_airplane");
        addActor(leftFlame);
        // The two flames sit at x = 4, one 23*scale above the vertical middle and one 23*scale
        // below it.
        leftFlame.setPosition(4.0f, (getHeight() / 2) + scale * 23, 1);
        // The flames stay as children when they finish, so deactivate can move them to the plane's
        // parent and fade them out there.
        leftFlame.setRemoveWhenDone(false);
        rightFlame = ResourceManager.getParticles().obtain("image/game/balls/feiji/ef/Paoer_airplane");
        addActor(rightFlame);
        rightFlame.setPosition(4.0f, (getHeight() / 2) - (scale * 23), 1);
        rightFlame.setRemoveWhenDone(false);
        active = true;
        // false prevents deactivation when no target exists yet. deactivate uses getParent(), and
        // the plane has no parent while it is still being constructed.
        refreshTarget(false);
        if (target != null) {
            // radians to degrees
            float angle = MathUtils.atan2(target.getY(1) - getY(1), target.getX(1) - getX(1)) * 57.295776f;
            // The plane starts already facing the target, so steering begins with no turn left to
            // make.
            setRotation(angle);
        }
        addAction(Actions.delay(0.2f, new CallAction() {
            @Override
            public void invoke() {
                SoundManager.playEffect("sound/skill/lianji-xiaofeiji-fly.mp3");
            }
        }));
    }

    /**
     * Does nothing for a finished ball. Otherwise it releases the claim and, if the ball is on a
     * board, clears it. It clears only the target, flashing its neighbors afterwards, unless the
     * target is single-base and also vertical or of type 28. In that case every ball in its chain
     * group is flashed and cleared.
     */
    private void detachTarget() {
        if (target.isFinished()) {
            return;
        }
        target.linkedActor = null;
        if (target.board != null) {
            if (!target.isSingleBase() || (!target.isVertical() && target.getBallType() != 28)) {
                target.board.eliminator.eliminate(target, -1);
                target.markNeighborsFlash();
            } else {
                for (RalsaTix b : target.getChainGroup()) {
                    b.markNeighborsFlash();
                    target.board.eliminator.eliminate(b, -1);
                }
            }
        }
    }

    /**
     * b is true only from updateChase. There, finding no candidates ends the plane; at
     * construction it just leaves target null.
     */
    private void refreshTarget(boolean b) {
        Array<RalsaTix> list = world.collectAllBalls();
        for (int i2 = 0; i2 < list.size; i2++) {
            if (list.get(i2).finished) {
                // The loop steps back after each removal so that the element shifted into this
                // slot is still checked.
                list.removeIndex(i2);
                i2--;
            }
        }
        collectTargets(list);
        if (candidates.isEmpty()) {
            if (b) {
                active = false;
                deactivate();
            }
            return;
        }
        // Picks one candidate at random and claims it by pointing its linkedActor at this plane.
        RalsaTix b2 = candidates.get(RandomUtil.randomIndex(candidates.size));
        target = b2;
        target.linkedActor = this;
    }

    /**
     * Fills candidates from list, which it may change in place. Balls carrying an EffectClearOnce
     * entry win outright, and the method returns early with them, skipping scoring and the claim
     * check. Otherwise it narrows to the front balls of each lane, scores them and keeps the
     * unclaimed ones tied for the highest score.
     */
    private void collectTargets(Array<RalsaTix> list) {
        candidates.clear();
        if (list.isEmpty()) {
            return;
        }
        for (RalsaTix b : list) {
            if (b.findByType(ClearType.EffectClearOnce) != null) {
                candidates.add(b);
            }
        }
        if (candidates.size > 0) {
            return;
        }
        // This scans at most the first 10 balls of each lane and stops a lane at its first ball
        // whose base config id is 14, counting that ball. i2 is the candidate count just after the
        // latest such lane. Example: lane A gives a0 and a1, where a1 has id 14, so i2 = 2; lane B
        // then adds b0 to b2 with no id 14, and those are trimmed back to 2.
        int i2 = 0;
        for (BallChain c : world.lanes) {
            for (int i3 = 0; i3 < 10 && i3 < c.getChain().size; i3++) {
                RalsaTix b2 = c.getChain().get(i3);
                if (list.contains(b2, true)) {
                    candidates.add(b2);
                }
                if (b2.getBaseBall() != null && b2.getBaseBall().getConfigId() == 14) {
                    i2 = candidates.size;
                    break;
                }
            }
            if (i2 > 0) {
                while (candidates.size > i2) {
                    candidates.removeIndex(i2);
                }
            }
        }
        // Balls that are themselves single-base with config id 14 are then dropped from the
        // candidates.
        for (int i4 = 0; i4 < candidates.size; i4++) {
            RalsaTix b3 = candidates.get(i4);
            if (b3.isSingleBase() && b3.getBaseBall().getConfigId() == 14) {
                candidates.removeIndex(i4);
                i4--;
            }
        }
        // If nothing is left, list keeps every unfinished ball as the pool.
        if (candidates.size > 0) {
            list.clear();
            list.addAll(candidates);
        }
        // All scores are zeroed in a separate pass before any computeScore call runs.
        for (RalsaTix b2 : list) {
            b2.scoreValue = 0;
        }
        for (RalsaTix b2 : list) {
            b2.computeScore();
        }
        // A ball is skipped if its claiming actor is still attached to a parent. A claim whose
        // actor has no parent is stale, so it is cleared and the ball stays eligible.
        for (int i5 = 0; i5 < list.size; i5++) {
            Actor actor = list.get(i5).linkedActor;
            if (actor != null) {
                if (actor.getParent() != null) {
                    list.removeIndex(i5);
                    i5--;
                } else {
                    list.get(i5).linkedActor = null;
                }
            }
        }
        candidates.clear();
        // Only balls tied with the top score are kept. Example: scores 5, 5 and 3 leave the two
        // 5s, and refreshTarget picks one of them at random.
        if (list.size > 0) {
            list.sort(PRIORITY_DESC);
            int i6 = list.get(0).scoreValue;
            for (int i7 = 1; i7 < list.size; i7++) {
                if (list.get(i7).scoreValue < i6) {
                    list.removeIndex(i7);
                    i7--;
                }
            }
            candidates.addAll(list);
        }
    }

    private void updateChase(float f2) {
        if (!active) {
            return;
        }
        // A game over ends the plane at once, without a strike.
        if (world.levelView.isGameOver()) {
            deactivate();
            return;
        }
        if (target != null && target.isFinished()) {
            target = null;
        }
        if (target == null) {
            refreshTarget(true);
            if (!active) {
                return;
            }
        }
        elapsed += f2;
        // Steering runs before movement so that this frame's move uses the updated heading.
        steerTowardTarget(f2);
        updateMovement(f2);
    }

    private void updateMovement(float f2) {
        float speed;
        // Speed follows sineIn from MIN_SPEED to MAX_SPEED over the first second, then stays at
        // MAX_SPEED. chaseTime is advanced after use, so the first frame moves at MIN_SPEED.
        float p1 = chaseTime / 1.0f;
        if (p1 > 1.0f) {
            p1 = 1.0f;
        }
        speed = Interpolation.sineIn.apply(MIN_SPEED, MAX_SPEED, p1);
        chaseTime += f2;
        float delta = speed * f2;
        moveBy(delta * MathUtils.cosDeg(getRotation()), delta * MathUtils.sinDeg(getRotation()));
        // The hit distance is measured center to center. A strike needs full scale, at least 1 s
        // of chasing and a gap no larger than half a ball plus half the plane's width.
        float dist = Vector2.len(target.getX(1) - getX(1), target.getY(1) - getY(1));
        if (getScaleX() >= 1.0f && elapsed >= 1.0f && dist <= (BallConstants.ballScale / 2 + getWidth() / 2)) {
            // Clearing active stops updateChase, so only the glide action below moves the plane
            // from here on.
            active = false;
            mainSprite.addAction(Actions.scaleTo(0.0f, 0.0f, 0.2f));
            // The start point is captured when this action is created. Each frame the plane eases
            // with circleOut toward the target's current center and lands on it at 0.2 s.
            addAction(Actions.sequence(new Action() {
                float duration = 0.2f;
                float time = 0.0f;
                float startX = HomingPlane.this.getX(1);
                float startY = HomingPlane.this.getY(1);

                @Override
                public boolean act(float f2) {
                    time += f2;
                    if (target == null) {
                        return true;
                    }
                    float progress = time / duration;
                    if (progress > 1.0f) {
                        progress = 1.0f;
                    }
                    float x = Interpolation.circleOut.apply(startX, target.getX(1), progress);
                    float y = Interpolation.circleOut.apply(startY, target.getY(1), progress);
                    HomingPlane.this.setPosition(x, y, 1);
                    return time >= duration;
                }
            }, new CallAction() {
                @Override
                public void invoke() {
                    // The ball is cleared only after the glide ends, and then the plane removes
                    // itself.
                    detachTarget();
                    deactivate();
                }
            }));
        }
    }

    private void steerTowardTarget(float f2) {
        float desired = MathUtils.atan2(target.getY(1) - getY(1), target.getX(1) - getX(1)) * 57.295776f;
        // atan2 gives -180 to 180 degrees, so the desired angle is shifted into 0 to 360.
        if (desired < 0.0f) {
            desired += 360.0f;
        }
        float current = getRotation() % 360.0f;
        float turn = desired - current;
        // take the shorter way around
        if (turn > 180.0f) {
            // Example: desired 350 and current 10 give a turn of 340, which becomes -20, so the
            // plane turns clockwise by 20 degrees.
            turn -= 360.0f;
        }
        if (turn < -180.0f) {
            turn += 360.0f;
        }
        if (turn != 0) {
            // A turn smaller than this frame's step snaps straight to the desired angle instead of
            // overshooting it.
            float step = TURN_RATE * f2;
            if (elapsed >= 1f) {
                step *= 2;
            }
            if (turn > 0.0f) {
                if (turn - step <= 0.0f) {
                    setRotation(desired);
                } else {
                    setRotation(current + step);
                }
            } else if (turn + step >= 0.0f) {
                setRotation(desired);
            } else {
                setRotation(current - step);
            }
        }
    }

    @Override
    public void act(float delta) {
        // While paused, neither the actions nor the chase advance, so the grow-in, the glide and
        // the flight all freeze.
        if (world.levelView.isPaused()) {
            return;
        }
        super.act(delta);
        updateChase(delta);
    }

    /**
     * When the flames are visible, both are moved to the plane's parent, stop emitting, and are
     * removed 1 s later so their trails outlive the plane. The plane then leaves levelView.planes
     * and the stage.
     */
    public void deactivate() {
        if (leftFlame.isVisible()) {
            getParent().addActor(leftFlame);
            leftFlame.stopEmitting(0);
            leftFlame.addAction(Actions.delay(1, Actions.removeActor()));
            getParent().addActor(rightFlame);
            rightFlame.stopEmitting(0);
            rightFlame.addAction(Actions.delay(1, Actions.removeActor()));
        }
        world.levelView.planes.removeValue(this, true);
        remove();
    }
}
