/*
 * Runs the ball chain each frame and resolves what happens when balls are cleared. update first
 * match-checks balls queued by releaseBall or addPending through findChain. It then advances every
 * ball, and removes stopped balls once their timeScale has run out. Clears go through
 * triggerEffect: it sets up the clear on one layer, re-enters for ColorBallCleared layers, and
 * runs the layer's configured effect through applyEffect, which routes to the builder, area and
 * custom-kind helpers. explodeAt and findChain share ActorUtils.actorQueue as scratch and take
 * results out with drainQueue before they fire further effects.
 */
package app.push;

import app.ball.BallChain;
import app.ball.GameRuntime;
import app.ball.LevelSession;
import app.ball2.ClearType;
import app.ball2.EffectType;
import app.core.BallConfigManager;
import app.core.LevelProgress;
import com.badlogic.gdx.math.Vector2;
import app.level.BallColor;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixLayer;
import ball.BallLayer;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import game.scene.BaseGameScene;
import game.util.GameUtil;
import game.util.RandomUtil;

import java.util.Iterator;

/**
 * 管理球板的推进、效果触发和连线匹配。
 */
public class BallBoardManager {

    /** 球板上当前活动的弹珠集合 */
    final Array<RalsaTix> balls;
    /** 等待检查连线匹配的弹珠队列 */
    final Array<RalsaTix> pendingBalls = new Array<>(16);
    /**
     * Owning chain; its session supplies the scene, level view and level-flow counters used by the
     * effects.
     */
    public final BallChain game;


    public BallBoardManager(BallChain game) {
        this.game = game;
        // balls is whatever array the chain returns, so removals in advanceBall and shootHit go
        // through that array.
        this.balls = game.getChain();
    }

    /** 收集两侧相连且含同类层的球，并逐个触发效果。 */
    private void collectLinked(RalsaTixLayer trigger, int colorIndex, RalsaTix anchor, ClearType clearType) {
        // Pooled scratch array, returned to the pool at the end of this method. Order is anchor
        // first, then the run walking backward, then the run walking forward.
        Array<RalsaTix> group = Pools.obtain(Array.class);
        group.add(anchor);
        RalsaTix cur = anchor.prevBall;
        // A run ends at a null link, a stopped ball, or a ball without a layer of the trigger's
        // kind.
        while (cur != null && !cur.stopped && cur.containsKind(trigger.config)) {
            group.add(cur);
            cur = cur.prevBall;
        }
        cur = anchor.nextBall;
        while (cur != null && !cur.stopped && cur.containsKind(trigger.config)) {
            group.add(cur);
            cur = cur.nextBall;
        }
        Iterator it = group.iterator();
        while (it.hasNext()) {
            RalsaTix element = (RalsaTix) it.next();
            // Each member fires its own layer of that kind, not the anchor's trigger, and always
            // with the anchor as the other ball.
            RalsaTixLayer foundTrigger = element.findByBallKind(trigger.config);
            this.dispatchEffect(foundTrigger, colorIndex, element, clearType, anchor);
        }
        // Emptied before it goes back to the pool, so the next obtain does not receive stale
        // balls.
        group.clear();
        Pools.free(group);
    }

    /** 尝试与相邻的可滚动球合并 */
    private boolean tryMergeWithNeighbor(int effectType, RalsaTix ball, RalsaTixLayer trigger) {
        // The previous neighbour is tried before the next one. A true result tells the caller that
        // the merge replaced its own effect.
        if (ball.rolled) return false;
        RalsaTix prev = ball.prevBall;
        if (prev != null && prev.isRollable() && !(prev.rolled)) {
            resolveMerge(effectType, ball, trigger, prev);
            return true;
        }
        RalsaTix next = ball.nextBall;
        if (next != null && next.isRollable() && !(next.rolled)) {
            resolveMerge(effectType, ball, trigger, next);
            return true;
        }
        return false;
    }

    /** 处理等待检查的弹珠 */
    private void processPending() {
        // Takes from the tail, newest first. size is read again on each pass, so balls queued
        // while matching are also handled in this call.
        while (pendingBalls.size > 0) {
            RalsaTix added = pendingBalls.removeIndex(pendingBalls.size - 1);
            // isSwitched is true, so every successful match here also counts as a shot link.
            if (findChain(added.getColorIndex(), added, true) != null) {
                this.game.session.levelView.showMatchEffect(added.getX(1), added.getY(1));
            }
        }
    }

    /** 帽子球被清除：在球的位置触发 3 次场景效果 */
    private void applySpinEffect(RalsaTix anchor, int anchorIndex) {
        float cx = anchor.getX(1);
        float cy = anchor.getY(1);
        // anchorIndex is not used; the scene translation is applied three times at the same point.
        for (int i = 0; i < 3; i++) {
            this.game.session.getScene().translateWorld(cx, cy);
        }
    }

    /** 问号球被清除后，按颜色添加对应的球层 */
    private void applyQuestionBall(RalsaTix anchor, int anchorIndex) {
        // Receives the cleared color from applyEffect. It is mapped through BallColor to a layer
        // config, and nothing is added when the value is unknown or no config exists.
        if (BallColor.containsValue(anchorIndex)) {
            BallLayer newCfg =
                BallConfigManager.getBallLayer(BallColor.indexOfValue(anchorIndex));
            if (newCfg != null) anchor.addBallData(newCfg);
        }
    }

    /** 在等分角度上生成 ballCount 个效果 */
    private void spawnRadialBurst(RalsaTix anchor, RalsaTixLayer trigger, int ballCount) {
        anchor.shootBallSetup(trigger, true, true, true, -1, ClearType.Custom);
        anchor.stopRolling();
        BaseGameScene layer = this.game.session.getScene();
        float cx = anchor.getX(1);
        float cy = anchor.getY(1);
        float angle = anchor.getOffset();
        // Float division. For ballCount 4 the step is 90, so balls spawn at offset, offset+90,
        // offset+180 and offset+270. For 0 the loop never runs.
        float step = 360.0f / ballCount;
        for (int i = 0; i < ballCount; i++) {
            layer.spawnRadialBall(cx, cy, angle);
            angle += step;
        }
    }

    /** 按层的种类分派自定义效果 */
    private void applyCustomEffect(RalsaTix anchor, RalsaTixLayer trigger, int colorIndex, int clearedColor, int paramIdx) {
        // paramIdx is params[0] from applyEffect, or 0. Kinds not listed here do nothing.
        int kind = trigger.config.id;
        if (kind == BallConstants.ballKindMagnet) {
            applyWaveEffect(anchor, trigger);
            return;
        }
        if (kind == BallConstants.ballKindSplit) {
            // The cleared color, not the anchor's color, becomes the sprite color for the split
            // marker.
            applySplitEffect(anchor, trigger, clearedColor);
            return;
        }
        if (kind == BallConstants.ballKindIce) {
            applyIceEffect(anchor, trigger, paramIdx);
            return;
        }
        if (kind == 71) {
            spawnRadialBurst(anchor, trigger, paramIdx);
        }
    }

    /** 冰球被清除：清除周围范围内的球 */
    private void applyIceEffect(RalsaTix anchor, RalsaTixLayer trigger, int paramIdx) {
        // If a rollable neighbour merges, that merge replaces the area clear. Otherwise the radius
        // comes from paramIdx as in applyClearSurround.
        if (tryMergeWithNeighbor(BallConstants.ballKindIce, anchor, trigger)) {
            return;
        }
        anchor.shootBallSetup(trigger, true, true, true, -1, ClearType.Custom);
        anchor.stopRolling();
        applyClearSurround(anchor, paramIdx);
    }

    /** 分割球被清除：在球的位置放置指示标 */
    private void applySplitEffect(RalsaTix anchor, RalsaTixLayer trigger, int colorIndex) {
        if (tryMergeWithNeighbor(BallConstants.ballKindSplit, anchor, trigger)) {
            return;
        }
        anchor.shootBallSetup(trigger, true, true, true, -1, ClearType.Custom);
        anchor.stopRolling();
        this.game.session.getScene().attachSprite(anchor.getX(1), anchor.getY(1), colorIndex, null);
    }

    /** 磁铁球被清除：清除两侧相邻球的顶层效果 */
    private void applyWaveEffect(RalsaTix anchor, RalsaTixLayer trigger) {
        if (tryMergeWithNeighbor(BallConstants.ballKindMagnet, anchor, trigger)) {
            return;
        }
        anchor.shootBallSetup(trigger, true, true, true, -1, ClearType.Custom);
        anchor.stopRolling();

        RalsaTix next = anchor.nextBall;
        // Passing -1 makes the neighbours' top trigger layers fire without a color filter.
        if (next != null) clearNearestEffect(next, -1);
        RalsaTix prev = anchor.prevBall;
        if (prev != null) clearNearestEffect(prev, -1);
        this.game.session.getScene().setWorldScale(anchor.getX(1), anchor.getY(1), anchor.getOffset());
    }

    /** 将当前球与相邻球合并并绘制特效 */
    private void resolveMerge(int effectType, RalsaTix anchor, RalsaTixLayer clearLayer, RalsaTix other) {
        // otherKind is read before either ball is set up for clearing.
        int otherKind = other.getBallKind();
        anchor.shootBallSetup(clearLayer, false, true, true, -1, ClearType.Custom);
        anchor.stopRolling();
        other.shootBallSetup(other.getBaseBall(), false, true, true, -1, ClearType.Custom);
        other.stopRolling();

        // Priority: a split ball on either side wins, then an ice ball, otherwise a plain pair
        // link. The special ball is always passed first. For example, with anchor ice and other
        // split, the second branch runs drawBallLink(other, anchor, iceKind).
        if (effectType == BallConstants.ballKindSplit) {
            drawBallLink(anchor, other, otherKind);
        } else if (otherKind == BallConstants.ballKindSplit) {
            drawBallLink(other, anchor, effectType);
        } else if (effectType == BallConstants.ballKindIce) {
            drawLinkArc(anchor, other, otherKind);
        } else if (otherKind == BallConstants.ballKindIce) {
            drawLinkArc(other, anchor, effectType);
        } else {
            drawPairLink(anchor, other);
        }
    }

    /** 在两球中点绘制冰球连线特效 */
    private void drawLinkArc(RalsaTix from, RalsaTix to, int effectType) {
        BaseGameScene scene = this.game.session.getScene();
        Vector2 point = GameUtils.computeArrowVector(from, to);
        float angle = from.getOffset();
        // effectType here is the partner ball's kind. Kinds other than ice and magnet draw
        // nothing.
        if (effectType == BallConstants.ballKindIce) {
            scene.scrollWorld(point.x, point.y);
        } else if (effectType == BallConstants.ballKindMagnet) {
            // The midpoint is copied out because point is reused below as the rotated offset
            // vector.
            float mx = point.x, my = point.y;
            float scale = BallConstants.ballScale;
            // Three marks run along the offset (0, ballScale) rotated by the anchor angle: at the
            // middle and at plus and minus the offset. Three more run along (ballScale, 0) at the
            // angle plus 90, which gives a cross.
            point.set(0.0f, scale);
            point.rotateDeg(angle);
            scene.setWorldScale(mx, my, angle);
            scene.setWorldScale(point.x + mx, point.y + my, angle);
            scene.setWorldScale(mx - point.x, my - point.y, angle);
            point.set(scale, 0.0f);
            point.rotateDeg(angle);
            float swapped = angle + 90.0f;
            scene.setWorldScale(mx, my, swapped);
            scene.setWorldScale(point.x + mx, point.y + my, swapped);
            scene.setWorldScale(mx - point.x, my - point.y, swapped);
        }
    }

    /** 在两球中点放置分割球指示标 */
    private void drawBallLink(RalsaTix from, RalsaTix to, int colorIndex) {
        BaseGameScene scene = this.game.session.getScene();
        Vector2 pos = GameUtils.computeArrowVector(from, to);
        // Color -1 with a layer config. colorIndex is actually a ball kind here, used to look up
        // the layer that is shown.
        scene.attachSprite(pos.x, pos.y, -1, BallConfigManager.getBallLayer(colorIndex));
    }

    /** 在两球中点绘制通用链接箭头（水平 + 垂直各一次） */
    private void drawPairLink(RalsaTix from, RalsaTix to) {
        BaseGameScene scene = this.game.session.getScene();
        Vector2 pos = GameUtils.computeArrowVector(from, to);
        float angle = from.getOffset();
        // Two marks on the same point, one at the ball angle and one turned 90 degrees.
        scene.setWorldScale(pos.x, pos.y, angle);
        scene.setWorldScale(pos.x, pos.y, angle + 90.0f);
    }

    // =========================================================================
    // Public dispatchers
    // =========================================================================

    public void applyEffect(RalsaTix anchor, RalsaTixLayer trigger, int colorIndex, int clearedColor, EffectType effectType, int[] params, ClearType clearType, RalsaTix other) {
        // First parameter, or 0 when params holds no elements. Only the listed effect types do
        // anything.
        int i = GameUtil.hasElements(params) ? params[0] : 0;
        switch (effectType) {
            case BuildBall:
                applyBuildBall(anchor, trigger, colorIndex, clearedColor, i);
                break;
            case ClearSurround:
                applyClearSurround(anchor, i);
                break;
            case AppendSurroundBalls:
                applyAppendSurround(anchor, trigger, colorIndex, clearedColor, params, clearType, other);
                break;
            case BuildBallByClearColor:
                applyBuildByClearColor(anchor, trigger, colorIndex, clearedColor, params);
                break;
            case QuestionBallCleared:
                applyQuestionBall(anchor, clearedColor);
                break;
            case HatBallCleared:
                applySpinEffect(anchor, i);
                break;
            case Custom:
                applyCustomEffect(anchor, trigger, colorIndex, clearedColor, i);
                break;
            case BuildOthers:
                applyBuildOthers(anchor, trigger, params);
                break;
        }
    }

    // A shot ball that has settled on the road is checked for matches.
    public void releaseBall(RalsaTix ball) {
        this.addPending(ball);
    }

    // A ball that rolled past the end of the road fires its RollIntoHole effects.
    public void dropBall(RalsaTix ball) {
        this.rollIntoHole(ball);
    }

    public void triggerHit(RalsaTixLayer trigger, int colorIndex, RalsaTix anchor, ClearType clearType, RalsaTix other) {
        this.dispatchEffect(trigger, colorIndex, anchor, clearType, other);
    }

    public void insertHitBall(int hitColor, boolean inSide, RalsaTix shootBall, RalsaTix hitBall) {
        this.shootHit(hitColor, inSide, shootBall, hitBall);
    }

    /**
     * applyClear and clearBall both forward unchanged to triggerEffect.
     */
    public void applyClear(RalsaTix anchor, RalsaTixLayer trigger, boolean shouldClear, int colorIndex, ClearType clearType, RalsaTix other) {
        this.triggerEffect(anchor, trigger, shouldClear, colorIndex, clearType, other);
    }

    public void clearBall(RalsaTix anchor, RalsaTixLayer trigger, boolean shouldClear, int colorIndex, ClearType clearType, RalsaTix other) {
        this.triggerEffect(anchor, trigger, shouldClear, colorIndex, clearType, other);
    }

    public RalsaTix[] findNeighbors(int colorIndex, RalsaTix sourceBall, boolean isSwitched) {
        return this.findChain(colorIndex, sourceBall, isSwitched);
    }

    public void eliminate(RalsaTix ball, int colorIndex) {
        this.clearNearestEffect(ball, colorIndex);
    }

    public void eliminateInRadius(float centerX, float centerY, float radius, int colorIndex) {
        this.explodeAt(centerX, centerY, radius, colorIndex);
    }

    public void addPending(RalsaTix ball) {
        pendingBalls.add(ball);
    }

    public void update(float deltaTime) {
        // Pending matches run before movement, so balls that settled since the last frame are
        // resolved first.
        processPending();

        int index = 0;
        while (index < balls.size) {
            RalsaTix ball = balls.get(index);
            int colorIndex = ball.getColorIndex();
            if (advanceBall(ball, index, colorIndex, deltaTime)) {
                // advanceBall removed the ball at index, which shifts the next ball into this
                // slot. The decrement cancels the following increment so that ball is not skipped.
                index--;
            }
            index++;
        }
    }

    public void applyBuildBall(RalsaTix anchor, RalsaTixLayer trigger,
                               int colorIndex, int clearedColor, int paramIdx) {
        // paramIdx is used directly as a layer config id. A missing config adds nothing.
        BallLayer newCfg = BallConfigManager.getBallLayer(paramIdx);
        if (newCfg != null) {
            anchor.addBallData(newCfg);
        }
    }

    public void applyBuildByClearColor(RalsaTix anchor, RalsaTixLayer trigger,
                                       int colorIndex, int clearedColor, int[] params) {
        // params is read as pairs of [color, layer id]. With no cleared color, a random pair k is
        // chosen and its id at params[1 + 2k] is used.
        if (clearedColor < 0) {
            BallLayer newCfg = BallConfigManager.getBallLayer(
                params[1 + RandomUtil.randomIndex(params.length / 2) * 2]);
            if (newCfg != null) {
                anchor.addBallData(newCfg);
            }
            return;
        }
        int i = 0;
        while (i < params.length) {
            // For example, params {1,10,4,20} with clearedColor 4 matches at i=2 and adds layer
            // 20. A trailing color with no id is skipped, and when nothing matches nothing is
            // added.
            if (params[i] == clearedColor && (i + 1) < params.length) {
                BallLayer newCfg =
                    BallConfigManager.getBallLayer(params[i + 1]);
                if (newCfg != null) {
                    anchor.addBallData(newCfg);
                }
                return;
            }
            i += 2;
        }
    }

    public void applyBuildOthers(RalsaTix anchor, RalsaTixLayer trigger,
                                 int[] params) {
        int rightFlag = GameUtil.hasElements(params) ? params[0] : 0;
        Vector2 pos = GameUtil.tempVector;
        // Writes into the shared GameUtil.tempVector, converting the ball centre to stage
        // coordinates before the spawn.
        pos.set(anchor.getX(1), anchor.getY(1));
        GameUtils.localToStageCoordinates(this.game, pos);
        LevelSession session = this.game.session;
        // Spawning goes to the left side unless the session is in altMode. params[0] is passed on
        // as the right flag.
        boolean isLeft = (!(session.altMode));
        session.getScene().spawnOthers(isLeft, rightFlag, trigger, pos.x, pos.y);
    }

    public void applyClearSurround(RalsaTix anchor, int paramIdx) {
        float ballHalf = BallConstants.ballScale * 0.5f;
        // Radius = ring count × ballScale + half a ball + 10. With an illustrative ballScale of 40
        // and paramIdx 1, that is 40 + 20 + 10 = 70.
        float blastRadius = (paramIdx * BallConstants.ballScale) + ballHalf + 10.0f;
        // The blast filters by the anchor's own color, not by the color that cleared it.
        this.explodeAt(anchor.getX(1), anchor.getY(1), blastRadius, anchor.getColorIndex());
    }

    public void applyAppendSurround(RalsaTix anchor, RalsaTixLayer trigger,
                                    int colorIndex, int clearedColor, int[] params,
                                    ClearType clearType, RalsaTix other) {
        // params[0] is the layer id to add, and params[1..] are index offsets from the anchor in
        // its board chain. For example, {5, -1, 1} with the anchor at 7 adds layer 5 to balls 6
        // and 8.
        Array<RalsaTix> chain = anchor.getBoard().getChain();
        BallLayer toAdd = BallConfigManager.getBallLayer(params[0]);
        int anchorIdx = chain.indexOf(anchor, true);
        for (int i = 1; i < params.length; i++) {
            // Offset 0 on a base-layer ShootBallHit clear with a shooter present targets the
            // shooting ball instead of the anchor. The shooter must be vertical and able to accept
            // the layer.
            if (params[i] == 0 && clearType == ClearType.ShootBallHit && other != null && trigger.config.getLayerIndex() == 0) {
                if (other.isVertical() && other.canAddBallSpec(toAdd)) {
                    other.addBallData(toAdd);
                }
            } else {
                int neighborIdx = params[i] + anchorIdx;
                if (neighborIdx >= 0 && neighborIdx < chain.size) {
                    RalsaTix neighbor = chain.get(neighborIdx);
                    // Neighbours must be in range, untracked, visible, unfinished, on the same
                    // frameIndex, and able to accept the layer.
                    if (!neighbor.isTracked() && neighbor.isVisible() && !neighbor.isFinished() && neighbor.frameIndex == anchor.frameIndex && neighbor.canAddBallSpec(toAdd)) {
                        neighbor.addBallData(toAdd);
                    }
                }
            }
        }
    }

    /** 推进单颗弹珠，处理停止和移除 */
    public boolean advanceBall(RalsaTix ball, int index, int colorIndex, float dt) {
        GameRuntime.requestRuntimeHandoff();
        // A moving ball with no base layer left is stopped here and records the color index as
        // spawnIndex.
        if (!ball.stopped && ball.getBaseBall() == null) {
            ball.stopRolling();
            ball.spawnIndex = colorIndex;
        }
        if (!ball.stopped) return false;

        // 首次满足条件时触发两侧的侧边效果
        if (!ball.skipped && ball.isVertical() && !ball.isTracked() && ball.hidden) {
            ball.skipped = true;
            this.applyLinkedSides(ball, ball.getColorIndex(), ball.prevBall, ball.nextBall);
        }

        // timeScale acts as the remaining time before removal. A true return tells update to
        // revisit the same index.
        if (ball.timeScale <= 0) {
            this.balls.removeIndex(index);
            ball.remove();
            this.game.session.levelView.removeCooldown = 0.2F;
            return true;
        }
        ball.timeScale -= dt;
        return false;
    }

    public void triggerEffect(RalsaTix anchor, RalsaTixLayer trigger, boolean shouldClear, int colorIndex, ClearType clearType, RalsaTix other) {
        // Read before the clear setup runs, then passed to applyEffect as its colorIndex. The
        // colorIndex argument becomes applyEffect's clearedColor.
        int anchorIdx = anchor.getColorIndex();
        if (trigger == null) {
            return;
        }

        if (shouldClear) {
            RalsaTixLayer activeCfg = anchor.findActiveBall();
            // Another active layer that is not a trigger type blocks the whole call: no effect
            // runs, and no clear is counted.
            if (activeCfg != null && activeCfg != trigger && !ClearType.isTriggerType(activeCfg.getRollConfig())) {
                return;
            }

            anchor.shootBallSetup(trigger, true, true, true, colorIndex, clearType);

            // Clearing the base layer (layer index 0) also fires every ColorBallCleared layer on
            // the ball, with the ball itself as the other.
            if (trigger.config.getLayerIndex() == 0 && anchor.getLayers().size > 0) {
                for (int i = 0; i < anchor.getLayers().size; i++) {
                    RalsaTixLayer layerBase = anchor.getLayers().get(i);

                    if (layerBase.getRollConfig() == ClearType.ColorBallCleared) {
                        triggerEffect(anchor, layerBase, shouldClear, colorIndex, ClearType.ColorBallCleared, anchor);
                    }
                }
            }
        }

        // The configured effect runs only while the anchor is still not stopped after the setup
        // above.
        if (!anchor.stopped) {
            applyEffect(anchor, trigger, anchorIdx, colorIndex, trigger.config.effect.getType(), trigger.config.effect.getParams(), clearType, other);
        }

        // A ball counts as cleared only once its base layer is gone. LinkClear clears also hide
        // it, which advanceBall later checks before firing side effects.
        if (anchor.getBaseBall() == null) {
            anchor.stopRolling();
            if (clearType == ClearType.LinkClear) {
                anchor.hidden = true;
            }
            LevelSession session = this.game.session;
            session.levelFlow.clearBallCount++;
            session.levelView.onBallCleared(anchor);
        }
    }

    /** 清除球上的触发器层，从顶层向下逐一触发（最多 20 次） */
    public void clearHeldEffects(RalsaTix anchor, int colorIndex) {
        if (anchor.stopped || anchor.getLayers().isEmpty()) {
            return;
        }
        // Fires top trigger layers one after another and stops at the first non-trigger top. The
        // cap keeps the loop to 20 passes even if a trigger leaves the same layer on top.
        int safety = 20;
        while (safety > 0 && !anchor.getLayers().isEmpty()) {
            RalsaTixLayer top = anchor.getTopBall();
            if (!ClearType.isTriggerType(top.getRollConfig())) {
                break;
            }
            this.triggerEffect(anchor, top, true, colorIndex, ClearType.EffectClearOnce, null);
            safety--;
        }
    }

    /** 按层的颜色掩码判断后触发该层效果 */
    public void dispatchEffect(RalsaTixLayer trigger, int colorIndex, RalsaTix anchor, ClearType clearType, RalsaTix other) {
        // The config id works as a color mask. Negative means always trigger, and 0 means the
        // anchor's own color index is used as the mask.
        int anchorColor = trigger.getConfigId();
        if (anchorColor < 0) {
            this.triggerEffect(anchor, trigger, true, colorIndex, clearType, other);
        } else {
            if (anchorColor == 0) {
                anchorColor = anchor.getColorIndex();
            }
            // A negative colorIndex bypasses the filter. Otherwise any shared bit triggers: mask 6
            // with colorIndex 2 gives 2 and fires, while colorIndex 1 gives 0 and does not.
            if (colorIndex < 0 || (anchorColor & colorIndex) != 0) {
                this.triggerEffect(anchor, trigger, true, colorIndex, clearType, other);
            }
        }
    }

    /** 从顶层向下找到第一个可触发的层并触发 */
    public void clearNearestEffect(RalsaTix anchor, int colorIndex) {
        if (anchor.stopped || anchor.getLayers().isEmpty()) {
            return;
        }
        RalsaTixLayer nearest = null;
        // Scans from the top layer (last index) down and takes the first trigger-type layer,
        // skipping id 43.
        for (int i = anchor.getLayers().size - 1; i >= 0; i--) {
            RalsaTixLayer candidate = anchor.getLayers().get(i);
            if (candidate.config.id != 43 && ClearType.isTriggerType(candidate.getRollConfig())) {
                nearest = candidate;
                break;
            }
        }
        if (nearest != null) {
            this.triggerEffect(anchor, nearest, true, colorIndex, ClearType.EffectClearOnce, null);
        }
    }

    /**
     * 以指定点为中心引爆范围内的触发球
     */
    public void explodeAt(float centerX, float centerY, float radius, int colorIndex) {
        // Compares squared distances, so no square root is needed. A strict less-than leaves balls
        // exactly on the edge out.
        float radiusSq = radius * radius;
        // 收集范围内的球
        ActorUtils.actorQueue.clear();
        for (int i = 0; i < balls.size; i++) {
            RalsaTix ball = balls.get(i);
            if (!ball.stopped && !ball.rollingIntoHole) {
                float dx = ball.getX(1) - centerX;
                float dy = ball.getY(1) - centerY;
                float distSq = Vector2.len2(dx, dy);
                if (distSq < radiusSq) {
                    ActorUtils.actorQueue.add(ball);
                }
            }
        }

        if (ActorUtils.actorQueue.size > 0) {
            // Effects fired below can reach explodeAt again through applyClearSurround, which
            // clears this shared queue. For that reason the loop runs over the drained array
            // rather than the queue.
            RalsaTix[] toExplode = ActorUtils.drainQueue();
            for (RalsaTix ball : toExplode) {
                clearNearestEffect(ball, colorIndex);
            }
        }
    }

    // region 碰撞检测与匹配

    /** 检测链式两侧障碍物并触发侧边清除/联动清除 */
    public void applyLinkedSides(RalsaTix anchor, int colorIndex, RalsaTix... others) {
        for (RalsaTix other : others) {
            // Only neighbours with a low layer are considered, and only their top layer's roll
            // config matters.
            if (other == null || !other.hasLowLayer()) {
                continue;
            }
            RalsaTixLayer topConfig = other.getTopBall();
            // ClearSide affects just that neighbour. LinkedClearSide spreads across the connected
            // run holding the same layer kind.
            if (topConfig.getRollConfig() == ClearType.ClearSide) {
                this.dispatchEffect(topConfig, colorIndex, other, ClearType.ClearSide, anchor);
            } else if (topConfig.getRollConfig() == ClearType.LinkedClearSide) {
                this.collectLinked(topConfig, colorIndex, other, ClearType.LinkedClearSide);
            }
        }
    }

    /**
     * 在球板上查找匹配颜色的连续相邻球
     */
    public RalsaTix[] findChain(int colorIndex, RalsaTix sourceBall, boolean isSwitched) {
        Array<RalsaTix> matches = ActorUtils.actorQueue;
        matches.clear();

        // A rollable ball next to another rollable ball fires its base layer without clearing,
        // with no color filter. It returns just itself and is not counted as a match.
        if (sourceBall.isRollable() && sourceBall.prevBall != null && sourceBall.prevBall.isRollable()) {
            this.triggerEffect(sourceBall, sourceBall.getBaseBall(), false, -1, ClearType.Custom, null);
            return new RalsaTix[]{sourceBall};
        }
        if (sourceBall.isRollable() && sourceBall.nextBall != null && sourceBall.nextBall.isRollable()) {
            this.triggerEffect(sourceBall, sourceBall.getBaseBall(), false, -1, ClearType.Custom, null);
            return new RalsaTix[]{sourceBall};
        }

        // 不可消除
        if (!sourceBall.isClearable()) {
            return null;
        }

        RalsaTix leftCursor = sourceBall.prevBall;
        int safetyLeft = 500;
        while (leftCursor != null && safetyLeft > 0) {
            // Neighbours must match the colorIndex argument, not the source's own color, and must
            // be clearable.
            if (leftCursor.getColorIndex() != colorIndex || !leftCursor.isClearable()) {
                break;
            }
            matches.add(leftCursor);
            // A self-link would make the walk loop forever, so it is cut here. The 500-step cap
            // bounds walks through longer cycles.
            if (leftCursor == leftCursor.prevBall) {
                leftCursor.prevBall = null;
            }
            leftCursor = leftCursor.prevBall;
            safetyLeft--;
        }
        // The left run is collected nearest-first. Reversing it puts the result in chain order:
        // leftmost, then source, then rightward.
        matches.reverse();
        matches.add(sourceBall);

        RalsaTix rightCursor = sourceBall.nextBall;
        int safetyRight = 500;
        while (rightCursor != null && safetyRight > 0) {
            if (rightCursor.getColorIndex() != colorIndex) {
                break;
            }
            if (!rightCursor.isClearable()) {
                break;
            }
            matches.add(rightCursor);
            if (rightCursor == rightCursor.nextBall) {
                rightCursor.nextBall = null;
            }
            rightCursor = rightCursor.nextBall;
            safetyRight--;
        }

        // 没有够成3连
        if (matches.size < 3) {
            matches.clear();
            return null;
        }

        // 触发颜色收集效果
        RalsaTix[] result = ActorUtils.drainQueue();
        for (RalsaTix ball : result) {
            // A ColorBallCleared active layer fires. A ball with no active layer instead fires its
            // base layer when that layer is LinkClear, which also hides the ball.
            RalsaTixLayer topConfig = ball.findActiveBall();
            if (topConfig != null) {
                if (topConfig.getRollConfig() == ClearType.ColorBallCleared) {
                    this.triggerEffect(ball, topConfig, true, colorIndex, ClearType.ColorBallCleared, sourceBall);
                }
            } else {
                topConfig = ball.getBaseBall();
                if (topConfig != null) {
                    if (topConfig.getRollConfig() == ClearType.LinkClear) {
                        this.triggerEffect(ball, ball.getBaseBall(), true, colorIndex, ClearType.LinkClear, sourceBall);
                    }
                }
            }
        }

        if (isSwitched) {
            this.game.session.levelFlow.shootLinkCount++;
        }

        return result;
    }
    // endregion

    // region 消除与落入洞

    /** 弹珠落入洞后触发 RollIntoHole 类型效果 */
    public void rollIntoHole(RalsaTix ball) {
        // Fires only for balls flagged as rolling into the hole and while the level has not ended.
        // It uses the ball's own color.
        if (ball.rollingIntoHole && !LevelProgress.getCurrentLevel().state.isEnded()) {
            this.triggerEffect(ball, ball.getBaseBall(), true, ball.getColorIndex(), ClearType.RollIntoHole, null);
        }
    }

    /** 计算发射弹珠与目标碰撞后的触发效果 */
    public void shootHit(int hitColor, boolean inSide, RalsaTix shootBall, RalsaTix hitBall) {
        // Needs a hit ball with a low layer, a shooter with a single base, and, for side hits, a
        // top layer that is not finished.
        if (!hitBall.hasLowLayer()) {
            return;
        }
        if (!shootBall.isSingleBase()) {
            return;
        }
        RalsaTixLayer topConfig = hitBall.getTopBall();
        if (inSide && topConfig.isFinished()) {
            return;
        }
        if (topConfig.getRollConfig() == ClearType.ShootBallHit) {
            this.dispatchEffect(topConfig, hitColor, hitBall, ClearType.ShootBallHit, shootBall);
        } else if (topConfig.getRollConfig() == ClearType.ShootBallHitAndClear) {
            // 弹珠消失
            this.triggerEffect(shootBall, shootBall.getBaseBall(), true, shootBall.getColorIndex(), ClearType.ShootBallHitAndClear, shootBall);
            this.balls.removeValue(shootBall, true);
            shootBall.remove();
            this.dispatchEffect(topConfig, hitColor, hitBall, ClearType.ShootBallHitAndClear, shootBall);
        }
    }
    // endregion
}
