/*
 * Builds a bridge from a range of path points and decides, each frame, which container each
 * rolling ball belongs to. generate runs once: it trims the point range by height, meshes the
 * trimmed points into a PathRenderer, and places an occluder image at the trimmed range's middle
 * height. Child order matters: the constructor adds actorGroup and drawGroup first, and generate
 * then inserts the occluder and the bridge below them. update compares a ball's roll progress with
 * the stored start height to move the ball's container into or out of actorGroup.
 */
package app.push;

import com.badlogic.gdx.math.Vector2;
import app.debug.DebugConfig;
import app.debug.Log;
import app.graphics.path.PathRenderer;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.util.GameUtil;

/**
 * 桥梁生成器：由路径点数据生成桥面和遮挡图，并根据滚动进度切换球所在的容器
 */
public class BridgeBuilder extends Group {
    PathRenderer bridge;
    Image occluder;
    float startHeight;
    float endHeight;
    Group actorGroup;
    Group drawGroup;

    public BridgeBuilder() {
        setTransform(false);
        actorGroup = GameUtil.newGroup();
        addActor(actorGroup);
        drawGroup = GameUtil.newGroup();
        addActor(drawGroup);
    }

    /**
     * Balls go to drawGroup. In the constructor the arguments are typed Group, so Group's own
     * addActor runs instead of this method.
     */
    public void addActor(RalsaTix ball) {
        drawGroup.addActor(ball);
    }

    public void generate(TextureRegion region, Array<BridgePoint> bridgePoints,
                          int firstPointIndex, int lastPointIndex) {
        // 如果已经生成过桥了，就别重复创建了
        if (bridge != null) {
            Log.error(":GameData", "桥生成已存在!.. p[", firstPointIndex, "-", lastPointIndex, "]");
            return;
        }
        Log.debug(":GameData", "桥生成 原始数据:", firstPointIndex, "-", lastPointIndex);

        // Stored before the clip check below, so update() sees these heights.
        startHeight = bridgePoints.get(firstPointIndex).height;
        endHeight = bridgePoints.get(lastPointIndex).height;

        // 裁剪起点：取起点之后第一个与起点高度差不小于两倍球尺寸的点，没有则取最后一个点
        int clippedStart = firstPointIndex;
        BridgePoint firstPoint = bridgePoints.get(firstPointIndex);
        // With ballScale 10 and heights 0, 5, 12, 25 starting at firstPointIndex, the points at 5
        // and 12 lie within 20 of the start, so the loop stops at the point with height 25. The
        // scan may run past lastPointIndex.
        for (int i = firstPointIndex + 1; i < bridgePoints.size; i++) {
            clippedStart = i;
            if (!(bridgePoints.get(i).height - firstPoint.height < BallConstants.ballScale * 2.0f)) {
                break;
            }
        }

        // 裁剪终点：取终点之前第一个与终点高度差不小于两倍球尺寸的点，没有则取第一个点
        int clippedEnd = lastPointIndex;
        BridgePoint lastPoint = bridgePoints.get(lastPointIndex);
        // Mirrors the start scan downward, and it may run below firstPointIndex as far as index 0.
        for (int i = lastPointIndex - 1; i >= 0; i--) {
            clippedEnd = i;
            if (!(lastPoint.height - bridgePoints.get(i).height < BallConstants.ballScale * 2.0f)) {
                break;
            }
        }

        Log.debug(":GameData", "桥生成 减少绘制数据:", clippedStart, "-", clippedEnd);

        // A path needs at least two points, so a collapsed clip falls back to the original range.
        if (clippedEnd - clippedStart < 1) {
            Log.debug(":GameData", "桥生成 减少绘制数据后点位不足!使用原始数据");
            clippedStart = firstPointIndex;
            clippedEnd = lastPointIndex;
        }

        bridge = new PathRenderer(region);
        if (DebugConfig.active && DebugConfig.locked) {
            bridge.debug();
        }

        // 收集裁剪范围内的所有点来构建路径网格
        Array<Vector2> pathPoints = new Array<>(clippedEnd - clippedStart + 1);
        for (int i = clippedStart; i <= clippedEnd; i++) {
            pathPoints.add(bridgePoints.get(i));
        }
        bridge.buildMesh(pathPoints);

        // 添加遮罩图片放在桥的底层
        occluder = GameUtil.newImage("image/ui/ingame/nei-guidao-zhedangwu.png");
        // Inserting at 0 and then at 1 draws the occluder first, then the bridge, then the two
        // ball groups added in the constructor.
        addActorAt(0, occluder);
        addActorAt(1, bridge);

        // 把遮罩放在裁剪范围高度中点对应的位置
        float clipHeight = bridgePoints.get(clippedStart).height;
        float clipEnd = bridgePoints.get(clippedEnd).height;
        float middleHeight = clipHeight + (clipEnd - clipHeight) / 2.0f;

        // Finds the first segment whose heights bracket the midpoint and interpolates x and y
        // linearly; heights 20 and 40 with midpoint 25 give ratio 0.25. If no segment brackets the
        // midpoint, the occluder keeps its prior position.
        for (int i = clippedStart; i < clippedEnd; i++) {
            BridgePoint p1 = bridgePoints.get(i);
            BridgePoint p2 = bridgePoints.get(i + 1);
            float h1 = p1.height;
            float h2 = p2.height;
            if (middleHeight >= h1 && middleHeight <= h2) {
                float ratio = (middleHeight - h1) / (h2 - h1);
                float maskX = p1.x + (p2.x - p1.x) * ratio;
                float maskY = p1.y + (p2.y - p1.y) * ratio;
                // Alignment 1 is libGDX Align.center, so the image is centered on the interpolated
                // point.
                occluder.setPosition(maskX, maskY, 1);
                break;
            }
        }
    }

    /** Same as addActor(RalsaTix): the ball is drawn by this bridge. */
    public void addBall(RalsaTix ball) {
        this.addActor(ball);
    }

    /** Same as update. */
    public void updateBall(RalsaTix ball) {
        this.update(ball);
    }

    public void update(RalsaTix ball) {
        // A stopped ball is left untouched, and it is not re-centered either.
        if (ball.stopped) {
            return;
        }
        if (startHeight == 0.0f) {
            // 没有桥起点高度时，球始终放在 actorGroup 中
            if (ball.container.getParent() != actorGroup) {
                actorGroup.addActor(ball.container);
            }
        } else if (ball.getRollProgress() >= startHeight + BallConstants.ballScale) {
            // 滚动进度超过桥起点后，把球放进 actorGroup
            if (ball.container.getParent() != actorGroup) {
                actorGroup.addActor(ball.container);
            }
        } else if (ball.container.getParent() == actorGroup) {
            // 尚未到达桥起点，但仍在 actorGroup 中，需要把它移出
            ball.container.remove();
        }
        // Runs on every call for a ball that isn't stopped, keeping the container centered on the
        // ball whichever group holds it.
        GameUtil.centerOnBounds(ball.container, ball);
    }
}
