/*
 * Moves a chain of balls along a road once per frame and keeps their spacing, links and push state
 * consistent. The ball array is ordered from the ball furthest along the road at index 0 to the
 * one nearest the entrance at the end. update runs a fixed sequence: it closes gaps between
 * separated segments, moves the chain according to the play phase and push state, steers in-flight
 * balls beside their target, applies the pull-back that follows a gap closing, and rolls balls
 * into holes. It rebuilds the prevBall and nextBall links between these steps. Each phase also
 * raises flags such as shootDone and emptyDone, which callers read through canFire and canFinish.
 */
package app.push;

import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ball.BallChain;
import app.ball.LevelSession;
import app.ball.PlayController;
import app.ball2.ClearType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.level.LevelRoadData;
import app.pool.PooledAction;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixLayer;
import app.store.GameSettings;
import com.badlogic.gdx.utils.Array;
import game.config.GameConfig;
import game.util.GameUtil;
import level.collect.LevelCollectItem;
import state.PushState;

/**
 * 推球/回拉相关逻辑。
 *
 * 场景负责持有球链视图，这里负责推进、补球、插球、回拉和收束。
 */
public class PushController {

    static final float halfBallSize = BallConstants.ballScale / 2;
    /**
     * Speed of the pull-back in the BackPush state; pullBack splits the resulting per-frame
     * distance into sub-steps of at most 10.
     */
    static final float backPushSpeed = GameConfig.dropSpeedMax;

    public final BallChain scene;
    public float finishLine;
    // Half the road length, set when the road is built.
    public float triggerDistance;

    /**
     * Replaced in the constructor by queueLength; a lead ball at or past this progress keeps
     * updatePushState from setting pushHold.
     */
    float stopDistance = BallChain.ballDiameter;
    /**
     * The array comes from scene.getChain(), so additions and removals here act on the chain that
     * the scene holds.
     */
    final Array<RalsaTix> balls;

    LevelSession level;
    PlayController pusher;

    float pushSpeed;
    /**
     * Progress target for the fast push; updatePushState sets it to frontLimit once pushCount is
     * positive and to backLimit before that.
     */
    float pushLimit;
    float frontLimit;
    float backLimit;

    /**
     * Last allLanesReady value that advancePushing saw, so it can detect a change in either
     * direction.
     */
    boolean wasPushing;
    boolean pushHold;
    boolean reviveDone;
    boolean shootDone;
    boolean gameOverStarted;
    boolean emptyDone;
    /**
     * Read once at construction; it picks eased timing for in-flight balls and a 0.1 s delay
     * before releasing a landed ball.
     */
    boolean animated = GameSettings.getUseNewShootDt().isEnabled();

    /**
     * Counts the changes of allLanesReady from false to true while scene.mode is 0.
     */
    int pushCount;

    public PushController(BallChain chain, float speed) {
        scene = chain;
        balls = scene.getChain();
        pushSpeed = speed;
        level = scene.session;
        pusher = level.levelView;

        // Both limits are ball counts turned into road distance; for example, a rollCount of 10
        // gives a frontLimit of ten ballScale.
        LevelRoadData data = level.ballTypes;
        frontLimit = data.rollCount * BallConstants.ballScale;
        backLimit = data.population * BallConstants.ballScale;
        stopDistance = level.levelConfig.queueLength;
    }

    /**
     * Chooses this frame's chain movement from the play state. Revive pulls the chain back toward
     * 0 at 1500 per second. Game-over pushes it off the end. Any other state only re-packs the
     * chain behind its last ball.
     */
    private void updateByPhase(float dt) {
        switch (pusher.getPlayState()) {
            case DefaultBallsRollIn:
            case GamePlay:
                updateNormalPhase(dt);
                break;
            case GameRevive:
                startRevive();
                pullBack(dt, 1500f, 0f);
                checkShootDone();
                break;
            case GameOverEndPush:
                startGameOver();
                removeOverflow(dt);
                markEmptyDone();
                break;
            default:
                if (balls.size > 0) {
                    // Packs every ball ahead of the last one with emitWaveTouch on, so a ball that
                    // is pushed within 6 of the road end can enter the game-over wait.
                    packBallsFrom(balls.peek(), balls.size - 2, true);
                }
                break;
        }
    }

    private void updateNormalPhase(float dt) {
        // While the level view is busy, neither the push state nor the chain advances.
        if (level.levelView.isBusy()) {
            return;
        }

        // Runs before the switch because it can set pushHold and pushLimit, which advancePushing
        // reads.
        updatePushState();
        switch (pusher.getPushState()) {
            case BackPush:
                pullBack(dt, backPushSpeed, halfBallSize);
                pushNormalIfClear();
                break;
            case NormalPush:
                // The base speed is raised by the view's reviveAddSpeed.
                advancePushing(dt, pushSpeed + level.levelView.reviveAddSpeed);
                break;
            case SlowPush:
                // Half speed; resetToNormalPush then restores NormalPush, but only once all lanes
                // are ready.
                advancePushing(dt, pushSpeed * 0.5f);
                resetToNormalPush();
                break;
            case StopPush:
                resetToNormalPush();
                break;
            default:
                break;
        }
    }

    /**
     * Drives every tracked ball along its PooledAction link. It walks from the end so that
     * removeIndex does not shift balls still to be visited.
     */
    private void updateLinkedBalls(float dt) {
        Vector2 center = BallChain.tmpVecA;
        Vector2 offset = BallChain.tmpVecB;

        // elapsed reaches 1 after dtScale seconds, or after 0.25 s when not animated; for example,
        // at dt 0.05 it gains 0.2 per frame.
        float step = dt / (animated ? BallChain.dtScale : 0.25f);
        for (int i = balls.size - 1; i >= 0; i--) {
            RalsaTix ball = balls.get(i);
            if (!ball.isTracked()) {
                continue;
            }

            PooledAction link = ball.trackOwner;
            RalsaTix target = link.target;
            // A looping link makes room through prevBall (the ball ahead); otherwise it does so
            // through nextBall (the ball behind).
            RalsaTix anchor = link.looping ? ball.prevBall : ball.nextBall;

            link.elapsed += step;
            float t = animated ? Interpolation.sineOut.apply(link.elapsed) : link.elapsed;
            if (t > 1f) {
                t = 1f;
            }

            // The link's target has stopped, so the flying ball is handed to deadBalls with
            // chainList set from the link's actions and removed from the chain.
            if (target.stopped) {
                level.levelView.deadBalls.add(ball);
                ball.chainList.set(link.actions.x, link.actions.y);
                balls.removeIndex(i);
                i--;
                continue;
            }

            // Inserts the hit the first time the link owner overlaps the flying ball.
            linkBalls(link.owner, link, ball);

            // The allowed swing around the target shrinks as the link progresses: 90 degrees at t
            // 0, 45 at t 0.5 and 0 at t 1.
            float angle = 90f - t * 90f;
            placeBallOnArc(center, ball, target, angle, link.looping);

            if (anchor != null) {
                // Nudges the ball ahead forward one unit at a time, for at most 15 steps. It stops
                // once the ball ahead is outside chainLimit (a squared distance) or at least
                // ballScale ahead of the flying ball, then re-packs the balls ahead of it.
                if (link.looping) {
                    offset.set(anchor.getCenterX() - ball.getCenterX(), anchor.getCenterY() - ball.getCenterY());
                    int guard = 0;
                    while ((offset.len2() < BallChain.chainLimit)
                        && (anchor.getRollProgress() < ball.getRollProgress() + BallConstants.ballScale)
                        && guard < 15) {
                        anchor.addRollProgress(1f);
                        scene.moveBall(anchor);
                        offset.set(anchor.getCenterX() - ball.getCenterX(), anchor.getCenterY() - ball.getCenterY());
                        guard++;
                    }
                    packBallsFrom(anchor, balls.indexOf(anchor, true) - 1, true);
                } else {
                    // Here the target itself is nudged forward and the flying ball is re-placed
                    // beside it after each step. This stops once the ball behind is clear or is at
                    // least two ballScale behind the target.
                    offset.set(anchor.getCenterX() - ball.getCenterX(), anchor.getCenterY() - ball.getCenterY());
                    int guard = 0;
                    while ((offset.len2() < BallChain.chainLimit)
                        && (anchor.getRollProgress() + BallConstants.ballScale * 2f > target.getRollProgress())
                        && guard < 15) {
                        target.addRollProgress(1f);
                        scene.moveBall(target);
                        placeBallOnArc(center, ball, target, angle, link.looping);
                        offset.set(anchor.getCenterX() - ball.getCenterX(), anchor.getCenterY() - ball.getCenterY());
                        guard++;
                    }
                    packBallsFrom(target, balls.indexOf(target, true) - 1, true);
                }
            }

            // The flight is over. The hit is tried on the target and, when overlapping, on the
            // owner. Then the link is returned and the ball is released now or, when animated, 0.1
            // s later.
            if (link.elapsed > 1f) {
                triggerShootHit(ball.getColorIndex(), link.target, ball, false);
                triggerShootHit(ball.getColorIndex(), link.owner, ball, true);

                link.release();
                ball.trackOwner = null;
                if (animated) {
                    scene.runAction(Actions.delay(0.1f, new CallAction() {
                        @Override
                        public void invoke() {
                            scene.ballOps.releaseBall(ball);
                        }
                    }));
                } else {
                    scene.ballOps.releaseBall(ball);
                }
                scene.moveBall(ball);
            }
        }
    }

    /**
     * Acts only when the ball's top layer is configured as ShootBallHitInserted. For the neighbour
     * call it also needs the ball to overlap the anchor.
     */
    private void triggerShootHit(int colorIndex, RalsaTix ball, RalsaTix anchor, boolean neighbor) {
        if (ball == null || ball.stopped || ball.rollingIntoHole || ball.getLayers().isEmpty()) {
            return;
        }
        if (neighbor && !BallChain.areOverlapping(ball, anchor)) {
            return;
        }

        RalsaTixLayer layer = ball.getTopBall();
        ClearType state = layer.getRollConfig();
        if (state != ClearType.ShootBallHitInserted) {
            return;
        }

        scene.ballOps.triggerHit(layer, colorIndex, ball, ClearType.ShootBallHitInserted, anchor);
    }

    /**
     * Appends a ball picked by the board at progress 0, the entrance. It returns false when the
     * board refuses or has no ball, which ends advancePushing's extra spawn rounds.
     */
    private boolean spawnBall() {
        if (!level.board.canAccept(scene)) {
            return false;
        }
        RalsaTix ball = level.board.pickBall(scene, balls);
        if (ball == null) {
            return false;
        }

        balls.add(ball);
        ball.setRollProgress(0);
        scene.moveBall(ball);

        // Only when levelConfig.targetScore equals 4 is each collect item told about the new ball.
        if (level.levelConfig.targetScore == 4) {
            for (LevelCollectItem item : level.levelView.getBalls()) {
                item.onBallCollected(ball);
            }
        }
        // Counts balls spawned while all lanes are ready.
        if (level.allLanesReady()) {
            level.levelFlow.quickPushBallCount++;
        }
        return true;
    }

    /**
     * Checks whether A, the earlier-index ball, and B, the one right behind it, lie in separate
     * segments that should be drawn together. A must lead B by more than ballRadius. Both must be
     * free, untracked, attached and not stopped, with base balls of equal count. A gap of exactly
     * ballRadius counts as already touching.
     */
    public static boolean areLinkable(RalsaTix A, RalsaTix B) {
        if (A.getRollProgress() - B.getRollProgress() <= BallChain.ballRadius) {
            return false;
        }
        if (A.rollingIntoHole || B.rollingIntoHole) {
            return false;
        }
        if (A.stopped || B.stopped) {
            return false;
        }
        if (A.getBaseBall() == null || B.getBaseBall() == null) {
            return false;
        }
        if (A.isTracked() || B.isTracked()) {
            return false;
        }
        if (!B.isAttached() || !A.isAttached()) {
            return false;
        }
        return A.getBaseBall().getCount() == B.getBaseBall().getCount();
    }

    /**
     * Moves only the run of balls at the front that are rolling into a hole; the first stopped
     * ball is skipped and the walk ends at the first ball that is not rolling in, whose progress
     * becomes lastProgress.
     */
    private void moveBallsForward(float dt) {
        for (int i = 0; i < balls.size; i++) {
            RalsaTix ball = balls.get(i);
            if (ball.stopped) {
                continue;
            }

            ball.updateHoleState();
            if (!ball.rollingIntoHole) {
                scene.lastProgress = ball.getRollProgress();
                break;
            }

            ball.addRollProgress(ball.rollDistance * dt);
            scene.moveBall(ball);
            if (ball.getRollProgress() >= scene.getLength()) {
                scene.ballOps.dropBall(ball);
            }
            // The roll speed grows by chainGap per second up to chainSpeed; for example, 100 plus
            // 200 times 0.5 gives 200 before the cap.
            ball.rollDistance = Math.min(ball.rollDistance + BallChain.chainGap * dt, BallChain.chainSpeed);
        }
    }

    /**
     * Returns to the pool every free ball whose progress has fallen below 0, clearing its offsets
     * and links; a NaN progress fails the comparison and stays. Links are rebuilt only when
     * something was removed.
     */
    private void removeFallenBalls() {
        boolean removed = false;
        for (int i = balls.size - 1; i >= 0; i--) {
            RalsaTix ball = balls.get(i);
            if (!(ball.getRollProgress() < 0) || ball.stopped || ball.rollingIntoHole) {
                continue;
            }

            balls.removeIndex(i);
            ball.clearState();
            ball.maxOffset = 0;
            ball.offsetY = 0;
            ball.offsetX = 0;
            ball.pendingRoll = null;
            ball.linkedActor = null;
            if (ball.trackOwner != null) {
                ball.trackOwner.release();
                ball.trackOwner = null;
                scene.ballOps.releaseBall(ball);
            }
            scene.ballPool.release(ball);
            removed = true;
        }

        if (removed) {
            relinkBalls();
        }
    }

    /**
     * Closes gaps between segments by rolling the segment ahead back toward the one behind. Each
     * lead ball of such a gap gets a speed of 675, 1012.5 or 1350 per second, for gaps up to
     * three, up to six, or more than six ballScale. The step is clamped so the ball stops exactly
     * one ballScale ahead of its pendingRoll ball.
     */
    private void resolveBallChains(float dt) {
        scene.chainMoving = false;

        // No gap closes while pending actors exist, and chainMoving stays false.
        if (!level.levelView.pendingActors.isEmpty()) {
            return;
        }
        if (level.levelView.isGameOverOrWin()) {
            for (int i = 0; i < balls.size; i++) {
                RalsaTix ball = balls.get(i);
                ball.resetRoll();
            }
            return;
        }
        if (balls.size < 2) {
            for (int i = 0; i < balls.size; i++) {
                RalsaTix ball = balls.get(i);
                ball.resetRoll();
            }
            return;
        }

        // Shared scratch array, cleared before reuse.
        Array<RalsaTix> touching = ActorUtils.actorQueue;
        touching.clear();

        RalsaTix front = balls.get(0);
        for (int i = 1; i < balls.size; i++) {
            RalsaTix tail = balls.get(i);
            if (areLinkable(front, tail)) {
                touching.add(front);
                // offsetY is zeroed only when a closing begins, so it totals the distance rolled
                // back over the frames until updateMerges consumes pendingReset.
                if (!front.pendingReset) {
                    front.pendingReset = true;
                    front.offsetY = 0;
                }
                front.pendingRoll = tail;

                float gap = front.getRollProgress() - tail.getRollProgress();
                if (gap > BallConstants.ballScale * 6f) {
                    front.offsetX = 1350;
                } else if (gap > BallConstants.ballScale * 3f) {
                    front.offsetX = 1012.5f;
                } else {
                    front.offsetX = 675;
                }
            } else {
                front.resetRoll();
            }
            front = tail;
        }

        if (touching.size > 0) {
            scene.chainMoving = true;
            for (int i = 0; i < touching.size; i++) {
                RalsaTix ball = touching.get(i);
                float step = ball.offsetX * dt;
                RalsaTix tail = ball.pendingRoll;
                // For example, with a ballScale of 40, a front at 300, a tail at 250 and a step of
                // 20, the step becomes 10 and leaves the front at 290.
                if (ball.getRollProgress() - step <= tail.getRollProgress() + BallConstants.ballScale) {
                    step = ball.getRollProgress() - tail.getRollProgress() - BallConstants.ballScale;
                }
                ball.offsetY += step;

                int guard = 100000;
                // The whole prevBall run moves back by the same step. A self-link is cut and
                // the guard caps the walk, so a cycle cannot hang the frame.
                for (RalsaTix current = ball; current != null && guard > 0; guard--) {
                    current.addRollProgress(-step);
                    // Progress is changed for tracked balls too, but only untracked ones are
                    // repositioned, because updateLinkedBalls places tracked balls itself.
                    if (!current.isTracked()) {
                        scene.moveBall(current);
                    }
                    if (current == current.prevBall) {
                        current.prevBall = null;
                    }
                    current = current.prevBall;
                }
            }
        }

        // A roll-back can drive progress below 0, so those balls are removed here.
        removeFallenBalls();
    }

    private void updatePushState() {
        // While any of these hold, no new pushHold starts, although an existing hold can still
        // end.
        boolean busy = level.levelView.isFlyersDone()
            || level.levelView.hasActiveItem()
            || level.levelView.pauseTimer > 0;
        RalsaTix front = findLeadBall();

        if (pushHold) {
            // An active hold ends when the board stops accepting or the lead ball reaches
            // pushLimit. Either way, the state is not re-evaluated this frame.
            if (!level.board.canAccept(scene) || (front != null && front.getRollProgress() >= pushLimit)) {
                pushHold = false;
            }
            return;
        }

        if (busy) {
            return;
        }
        if (!level.board.canAccept(scene)) {
            return;
        }

        pushLimit = pushCount > 0 ? frontLimit : backLimit;
        if (front != null && front.getRollProgress() >= stopDistance) {
            return;
        }

        PushState mode = pusher.getPushState();
        if (mode == PushState.SlowPush || mode == PushState.StopPush || mode == PushState.NormalPush) {
            pushHold = true;
        }
    }

    /**
     * Returns the free, untracked ball with the lowest index, which is the one furthest along, or
     * null when none exists.
     */
    private RalsaTix findFrontBall() {
        for (int i = 0; i < balls.size; i++) {
            RalsaTix ball = balls.get(i);
            if (!ball.rollingIntoHole && !ball.isTracked()) {
                return ball;
            }
        }
        return null;
    }

    /**
     * Same search as findFrontBall; advancePushing and updatePushState use it to compare the lead
     * ball with pushLimit and stopDistance.
     */
    private RalsaTix findLeadBall() {
        for (int i = 0; i < balls.size; i++) {
            RalsaTix ball = balls.get(i);
            if (!ball.rollingIntoHole && !ball.isTracked()) {
                return ball;
            }
        }
        return null;
    }

    /**
     * Handles the moment a closing segment meets the one behind, which shows as pendingReset
     * together with a nextBall link. The roll-back distance, capped at three ballScale, is passed
     * to raiseMaxOffset on the ball and its nextBall run. The second loop then spends each ball's
     * maxOffset by rolling it back.
     */
    private void updateMerges(float dt) {
        for (int i = 0; i < balls.size; i++) {
            RalsaTix ball = balls.get(i);
            if (!ball.pendingReset || ball.nextBall == null) {
                continue;
            }

            ball.pendingReset = false;
            float limit = Math.min(BallConstants.ballScale * 3f, ball.offsetY);
            ball.offsetX = 0;
            ball.raiseMaxOffset(limit);

            RalsaTix current = ball.nextBall;
            int guard = 600;
            // The 600 guard and the cutting of self-links bound this walk even if the links form a
            // cycle.
            while (current != null && guard > 0) {
                current.raiseMaxOffset(limit);
                if (current == current.nextBall) {
                    current.nextBall = null;
                }
                current = current.nextBall;
                guard--;
            }

            // After a closing of more than 20, a non-null neighbour result cancels the pull-back
            // of the run ahead by zeroing limit. When there are more than two neighbours, they
            // flash or the touch point between the two balls is reported.
            if (ball.offsetY > 20) {
                RalsaTix[] neighbors = scene.ballOps.findNeighbors(ball.getColorIndex(), ball, false);
                if (neighbors != null) {
                    Vector2 pos = GameUtil.tempVector;
                    pos.set(ball.worldX(1), ball.worldY(1));
                    // Midpoint of the ball and its nextBall: pos plus half the difference of the
                    // two positions.
                    pos.add((ball.nextBall.worldX(1) - pos.x) / 2f, (ball.nextBall.worldY(1) - pos.y) / 2f);

                    if (neighbors.length > 2) {
                        if (ball.flashing) {
                            for (RalsaTix neighbor : neighbors) {
                                neighbor.markNeighborsFlash();
                            }
                        } else {
                            level.levelView.onTouchStep(pos.x, pos.y);
                        }
                    }
                    limit = 0;
                }
            }

            ball.offsetY = 0;
            if (limit > 0) {
                RalsaTix prev = ball.prevBall;
                int segment = 600;
                while (prev != null && segment > 0) {
                    prev.raiseMaxOffset(limit);
                    if (prev == prev.nextBall) {
                        prev.nextBall = null;
                    }
                    prev = prev.prevBall;
                    segment--;
                }
            }
        }

        boolean packed = false;
        for (int i = 0; i < balls.size; i++) {
            RalsaTix ball = balls.get(i);
            if (ball.isTracked() || ball.rollingIntoHole) {
                continue;
            }

            float back = ball.maxOffset;
            if (back <= 0) {
                continue;
            }

            // Rolls back at 675 per second without overshooting the remaining maxOffset; for
            // example, a maxOffset of 30 at dt 0.02 takes steps of 13.5, 13.5 and then 3.
            float step = 675f * dt;
            if (step > back) {
                step = back;
            }

            // If stepping back would put this ball within one ballScale of the next one, it and
            // the balls ahead through prevBall are capped to the next ball's maxOffset. This
            // keeps them from running into it.
            if (i < balls.size - 1) {
                RalsaTix next = balls.get(i + 1);
                if (!next.isTracked()
                    && !next.rollingIntoHole
                    && next.getRollProgress() + BallConstants.ballScale >= ball.getRollProgress() - step
                    && next.maxOffset < ball.maxOffset) {
                    // The ball and every ball ahead of it through prevBall are capped to the next
                    // ball's maxOffset.
                    ball.maxOffset = next.maxOffset;
                    RalsaTix prev = ball.prevBall;
                    while (prev != null && prev.maxOffset > next.maxOffset) {
                        prev.maxOffset = next.maxOffset;
                        prev = prev.prevBall;
                    }
                    packed = true;
                }
            }

            ball.addRollProgress(-step);
            scene.moveBall(ball);

            ball.maxOffset -= step;
            if (ball.maxOffset < 0) {
                ball.maxOffset = 0;
            }
        }

        // Packs from the last ball without the game-over check.
        if (packed && balls.size > 0) {
            packBallsFrom(balls.peek(), balls.size - 2, false);
        }
        removeFallenBalls();
    }

    /**
     * Rebuilds links and segment numbers in index order. Balls rolling into holes, unattached
     * balls and stopped balls get frameIndex 0 and break nothing. The first linked ball gets 1.
     * Each following ball shares the frameIndex of the ball before it when they touch, and
     * otherwise starts the next number with both links cut, giving sequences such as 1, 1, 2, 2,
     * 3.
     */
    private void relinkBalls() {
        if (balls.size > 0) {
            RalsaTix tail = null;
            for (int i = 0; i < balls.size; i++) {
                RalsaTix ball = balls.get(i);
                if (ball.rollingIntoHole || !ball.isAttached() || ball.stopped) {
                    ball.frameIndex = 0;
                    continue;
                }

                if (tail == null) {
                    ball.frameIndex = 1;
                    tail = ball;
                    continue;
                }

                boolean packBack = false;
                // A tracked ball counts as touching when it or its link target overlaps the other
                // ball.
                if (tail.isTracked()) {
                    if (BallChain.areOverlapping(tail, ball) || BallChain.areOverlapping(tail.trackOwner.target, ball)) {
                        packBack = true;
                    }
                } else if (ball.isTracked()) {
                    if (BallChain.areOverlapping(tail, ball) || BallChain.areOverlapping(tail, ball.trackOwner.target)) {
                        packBack = true;
                    }
                } else if (tail.getRollProgress() - ball.getRollProgress() <= BallChain.ballRadius) {
                    packBack = true;
                }

                if (packBack) {
                    ball.frameIndex = tail.frameIndex;
                    tail.linkNext(ball);
                } else {
                    ball.frameIndex = tail.frameIndex + 1;
                    tail.nextBall = null;
                    ball.prevBall = null;
                }
                tail = ball;
            }
        }

        if (balls.size > 0) {
            packBallsFrom(balls.peek(), balls.size - 2, false);
        }
    }

    /**
     * Places the ball one ballScale from the anchor, ahead of it when forward is true and behind
     * it otherwise. The ball keeps its current direction from the anchor unless that direction
     * strays more than arc degrees from the road direction; in that case it is set to base plus or
     * minus arc on the side chosen by the angleDistance comparison.
     */
    private void placeBallOnArc(Vector2 center, RalsaTix ball, RalsaTix anchor, float arc, boolean forward) {
        if (forward) {
            ball.setRollProgress(anchor.getRollProgress() + BallConstants.ballScale);
        } else {
            ball.setRollProgress(anchor.getRollProgress() - BallConstants.ballScale);
        }

        Vector2 pos = scene.pointAt(ball.getRollProgress());
        pos.sub(anchor.worldX(1), anchor.worldY(1));
        // Radians to degrees; base is the direction from the anchor to the road point at the
        // ball's new progress.
        float base = MathUtils.atan2(pos.y, pos.x) * 57.295776f;
        float angle = MathUtils.atan2(ball.getCenterY() - anchor.getCenterY(), ball.getCenterX() - anchor.getCenterX()) * 57.295776f;
        // The offset is given the unclamped angle, before any limiting by arc.
        ball.setOffset(angle, false);

        float inward = GameUtil.angleDistance(angle, base);
        float turn = GameUtil.normalizeAngle(base + arc);
        float side = GameUtil.normalizeAngle(base - arc);
        float sign = GameUtil.angleDistance(turn, angle) > GameUtil.angleDistance(side, angle) ? -1 : 1;
        if (arc < Math.abs(inward)) {
            angle = base + sign * arc;
        }

        center.set(MathUtils.cosDeg(angle), MathUtils.sinDeg(angle)).scl(BallConstants.ballScale);
        ball.setPosition(center.x + anchor.worldX(1), center.y + anchor.worldY(1), 1);
    }

    /**
     * Fires at most once per link, guarded by link.done, and only when the owner overlaps the
     * flying ball. The hit effects face each other: B's effect is turned 180 degrees from A's.
     */
    private void linkBalls(RalsaTix A, PooledAction link, RalsaTix B) {
        if (A == null || link.done) {
            return;
        }
        if (!BallChain.areOverlapping(A, B)) {
            return;
        }

        link.done = true;
        scene.ballOps.insertHitBall(B.getColorIndex(), true, B, A);
        float angle = ActorUtils.angleBetween(A, B);
        A.showHitEffect(angle - A.getAngle());
        B.showHitEffect(angle + 180 - B.getAngle());
    }

    /**
     * Clears both balls of an attached, non-stopped pair linked through nextBall. Each must have
     * an AttrackLinkClear layer on top, and the two layers must have equal counts and different
     * config ids. Each clear names the other ball as its partner.
     */
    public void clearAttackLinks() {
        for (int i = 0; i < balls.size; i++) {
            RalsaTix A = balls.get(i);
            if (A.stopped || !A.isAttached() || A.nextBall == null || A.nextBall.stopped || !A.nextBall.isAttached()) {
                continue;
            }

            ClearType state = ClearType.AttrackLinkClear;
            RalsaTixLayer first = A.findByType(state);
            if (first == null || A.getTopBall() != first) {
                continue;
            }

            RalsaTixLayer second = A.nextBall.findByType(state);
            if (second == null || A.nextBall.getTopBall() != second) {
                continue;
            }

            if (first.getCount() == second.getCount() && first.getConfigId() != second.getConfigId()) {
                scene.ballOps.applyClear(A, first, true, -1, state, A.nextBall);
                scene.ballOps.applyClear(A.nextBall, second, true, -1, state, A);
            }
        }
    }

    /**
     * Walks from start toward index 0, the balls further along, and pushes any free ball that sits
     * less than ballScale ahead of the last kept position to exactly ballScale ahead. For example,
     * with a ballScale of 40 and an anchor at 100, a ball at 120 moves to 140, and a ball at 200
     * is then left in place.
     */
    private void packBallsFrom(RalsaTix anchor, int start, boolean emitWaveTouch) {
        if (balls.isEmpty()) {
            return;
        }

        float last = anchor.getRollProgress();
        // With no balls ahead of it, only the anchor itself is checked against the end of the
        // road.
        if (start < 0) {
            if (!anchor.rollingIntoHole && emitWaveTouch && anchor.getRollProgress() >= scene.getLength() - 6) {
                level.levelView.enterGameOverWaitRevive();
            }
            return;
        }

        for (int i = start; i >= 0; i--) {
            RalsaTix ball = balls.get(i);
            if (ball.stopped || ball.isTracked()) {
                continue;
            }

            float delta = ball.getRollProgress() - last;
            if (delta < BallConstants.ballScale) {
                last = last + BallConstants.ballScale;
                ball.setRollProgress(last);
                scene.moveBall(ball);

                if (!ball.rollingIntoHole && emitWaveTouch && ball.getRollProgress() >= scene.getLength() - 6) {
                    level.levelView.enterGameOverWaitRevive();
                }
                continue;
            }
            last = ball.getRollProgress();
        }
    }

    /**
     * Mirror of packBallsFrom: walks from start toward the entrance and keeps each free ball at
     * least ballScale behind the previous one.
     */
    private void packBallsBack(RalsaTix anchor, int start) {
        if (balls.isEmpty()) {
            return;
        }

        float last = anchor.getRollProgress();
        for (int i = start; i < balls.size; i++) {
            RalsaTix ball = balls.get(i);
            if (ball.stopped || ball.isTracked() || ball.rollingIntoHole) {
                continue;
            }

            float delta = last - ball.getRollProgress();
            if (delta < BallConstants.ballScale) {
                last = last - BallConstants.ballScale;
                ball.setRollProgress(last);
                scene.moveBall(ball);
                continue;
            }
            last = ball.getRollProgress();
        }
    }

    /**
     * 推进球链末尾的活球，并在入口空出位置时补球。
     */
    private void advancePushing(float dt, float speed) {
        // This rate is used only while not all lanes are ready; otherwise it is recomputed from
        // maxStep below.
        LevelSession session = level;
        float move = speed * dt * session.levelView.speedScale;
        // In mode 0, a change of allLanesReady to true counts a push and forces NormalPush. A
        // change to false with exactly one push counted calls onFirstPush.
        if (scene.mode == 0 && wasPushing != session.allLanesReady()) {
            if (!wasPushing) {
                pushCount++;
                if (pusher.getPushState() != PushState.NormalPush) {
                    pusher.setPushState(PushState.NormalPush, 0);
                }
                scene.session.levelFlow.quickPushCount++;
            } else if (scene.mode == 0 && pushCount == 1 && scene.mode == 0) {
                level.getScene().onFirstPush();
            }

            wasPushing = level.allLanesReady();
        }

        int repeat = 1;
        if (level.allLanesReady()) {
            float boost = 1f;
            RalsaTix lead = findLeadBall();
            if (lead != null) {
                float progress = lead.getRollProgress();
                if (progress < pushLimit) {
                    // The boost falls as the lead approaches pushLimit; for example, a pushLimit
                    // of 400 and a lead at 100 give 0.75 times 3, which is 2.25, clamped to
                    // between 0.01 and 3.
                    float k = (pushLimit - lead.getRollProgress()) / pushLimit;
                    k = k * 3f;
                    if (k < 0.01f) {
                        k = 0.01f;
                    }
                    if (k > 3f) {
                        k = 3f;
                    }
                    boost = k;
                }
            }

            move = BallChain.maxStep * boost;
            if (move < speed) {
                move = speed;
            }

            move *= dt;
            // Splits the distance into equal sub-steps of at most 10; for example, 25 becomes
            // three steps of about 8.33.
            if (move > 10) {
                repeat = MathUtils.ceil(move / 10f);
                if (repeat < 1) {
                    repeat = 1;
                }
                move /= repeat;
            }
        }

        for (int i = 0; i < repeat; i++) {
            if (!balls.isEmpty()) {
                RalsaTix last = null;
                int j = balls.size - 1;
                for (; j >= 0; j--) {
                    last = balls.get(j);
                    // Only the live ball nearest the entrance is pushed; packBallsFrom then shoves
                    // every ball ahead of it.
                    if (!last.stopped && !last.isTracked() && !last.rollingIntoHole) {
                        break;
                    }
                    last = null;
                }

                if (last != null) {
                    last.addRollProgress(move);
                    scene.moveBall(last);
                    packBallsFrom(last, j - 1, true);

                    if (last.getRollProgress() >= BallConstants.ballScale) {
                        // Once the entrance has a ballScale of room, a new ball is spawned. If the
                        // pushed ball is still within 1.5 ballScale, the new ball is placed
                        // exactly ballScale behind it so it does not start stuck at 0.
                        if (spawnBall() && last.getRollProgress() <= BallConstants.ballScale * 1.5f) {
                            RalsaTix next = balls.peek();
                            next.setRollProgress(last.getRollProgress() - BallConstants.ballScale);
                            scene.moveBall(next);
                        }
                    }
                    continue;
                }

                if (balls.size > 0
                    && balls.peek().getRollProgress() >= BallConstants.ballScale
                    && spawnBall()) {
                    // A successful spawn repeats the sub-step, so the loop ends only when
                    // spawnBall returns false or a live ball moves.
                    i--;
                    continue;
                }
            } else if (spawnBall()) {
                i--;
                continue;
            }
        }
    }

    /**
     * 把最前面的活球往回拉，后面的球依次保持一球间距。
     */
    private void pullBack(float dt, float speed, float limit) {
        // Splits the distance into sub-steps of at most 10; for example, 1500 per second at dt
        // 0.02 gives three steps of 10. Each sub-step moves the front ball back and packs the
        // balls behind it.
        if (balls.isEmpty()) {
            return;
        }

        float move = speed * dt;
        int repeat = 1;
        if (move > 10) {
            repeat = MathUtils.ceil(move / 10f);
            move /= repeat;
        }

        while (repeat > 0) {
            RalsaTix front = findFrontBall();
            if (front != null) {
                // Once the front ball reaches limit, BackPush changes to NormalPush and the method
                // returns before removeFallenBalls.
                if (front.getRollProgress() <= limit) {
                    if (level.levelView.getPushState() == PushState.BackPush) {
                        level.levelView.setPushState(PushState.NormalPush, 0);
                    }
                    return;
                }
                front.addRollProgress(-move);
                scene.moveBall(front);
                packBallsBack(front, balls.indexOf(front, true) + 1);
            }
            repeat--;
        }

        removeFallenBalls();
    }

    private void pushNormalIfClear() {
        if (balls.isEmpty()) {
            level.levelView.setPushState(PushState.NormalPush, 0);
            return;
        }
        // The BackPush ends once the front ball is within half a ball of the start or the chain is
        // empty.
        if (balls.first().getRollProgress() <= halfBallSize) {
            level.levelView.setPushState(PushState.NormalPush, 0);
        }
    }

    private void resetToNormalPush() {
        if (!level.allLanesReady()) {
            return;
        }
        if (pusher.getPushState() != PushState.NormalPush) {
            level.levelView.setPushState(PushState.NormalPush, 0);
        }
    }

    /**
     * 结束阶段把球链推向终点，并逐颗移除越过终点的球。
     */
    private void removeOverflow(float dt) {
        // Pushes the last ball on at 2000 per second in sub-steps of at most 20, packing
        // everything ahead of it. Then it removes, from index 0, each ball at or past the road
        // length; for example, dt 0.016 gives two steps of 16.
        float step = 2000f * dt;
        int repeat = 1;
        if (step > 20f) {
            repeat = MathUtils.ceil(step / 20f);
            step /= repeat;
        }

        while (repeat > 0 && !balls.isEmpty()) {
            RalsaTix tail = balls.peek();
            tail.addRollProgress(step);
            scene.moveBall(tail);
            packBallsFrom(tail, balls.size - 2, false);

            while (balls.size > 0) {
                RalsaTix front = balls.first();
                if (front.getRollProgress() < scene.getLength()) {
                    break;
                }
                front.clearState();
                balls.removeIndex(0);
            }

            repeat--;
        }
    }

    private void markEmptyDone() {
        if (!emptyDone && balls.isEmpty()) {
            emptyDone = true;
        }
    }

    private void checkShootDone() {
        // shootDone is set once the front ball has been pulled to finishLine or the chain is
        // empty, and stays set until resetRevive.
        if (!shootDone && (balls.isEmpty() || balls.first().getRollProgress() <= finishLine)) {
            shootDone = true;
        }
    }

    /**
     * Runs once until resetGameOver. It detaches tracked balls, resets each ball's roll and
     * removes those at or below progress 0; the i-- keeps the next ball from being skipped after a
     * removal.
     */
    private void startGameOver() {
        if (gameOverStarted) {
            return;
        }

        gameOverStarted = true;
        emptyDone = false;
        for (int i = 0; i < balls.size; i++) {
            RalsaTix ball = balls.get(i);
            if (ball.isTracked() && !ball.stopped) {
                ball.trackOwner = null;
                scene.moveBall(ball);
            }
            ball.resetRoll();
            if (ball.getRollProgress() <= 0) {
                ball.clearState();
                balls.removeIndex(i--);
            }
        }
    }

    /**
     * Runs once until resetRevive; like startGameOver, it detaches tracked balls and resets rolls,
     * but it removes none.
     */
    private void startRevive() {
        if (reviveDone) {
            return;
        }

        reviveDone = true;
        shootDone = false;
        for (int i = 0; i < balls.size; i++) {
            RalsaTix ball = balls.get(i);
            if (ball.isTracked() && !ball.stopped) {
                ball.trackOwner = null;
                scene.moveBall(ball);
            }
            ball.resetRoll();
        }
    }

    /**
     * True once a revive pull-back has finished.
     */
    public boolean canFire() {
        return shootDone;
    }

    /**
     * True once the game-over push has emptied the chain.
     */
    public boolean canFinish() {
        return emptyDone;
    }

    public float getPushSpeed() {
        return pushSpeed;
    }

    // While paused the chain does not move at all.
    boolean paused;

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public boolean getPushHold() {
        return pushHold;
    }

    public boolean getEmptyDone() {
        return emptyDone;
    }

    public boolean getShootDone() {
        return shootDone;
    }

    /**
     * Allows startGameOver to run again on the next GameOverEndPush phase.
     */
    public void resetGameOver() {
        gameOverStarted = false;
        emptyDone = false;
    }

    public void resetRevive() {
        reviveDone = false;
        shootDone = false;
    }

    /**
     * Order matters. Chain pull-back runs first, then the phase movement. Links are rebuilt after
     * each step that moves balls, because later steps read prevBall, nextBall and
     * frameIndex.
     */
    public void update(float dt) {
        // While paused, nothing moves and no links are rebuilt.
        if (paused) {
            return;
        }
        resolveBallChains(dt);
        updateByPhase(dt);
        relinkBalls();
        updateLinkedBalls(dt);
        relinkBalls();
        updateMerges(dt);
        relinkBalls();
        // Runs after the final relink so that the nextBall pairs it reads match this frame's
        // positions.
        clearAttackLinks();
        moveBallsForward(dt);
    }
}
