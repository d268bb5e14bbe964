/*
 * Static shared ball lists, plus helpers that give the heading from one ball to another and empty
 * actorQueue into a plain array.
 */
package app.push;

import com.badlogic.gdx.math.MathUtils;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.utils.Array;

public class ActorUtils {
    public static final Array<RalsaTix> actorQueue = new Array<>(64);
    public static final Array<RalsaTix> activeActors = new Array<>(64);

    // 两个球之间连线的角度（弧度转为角度）
    public static float angleBetween(RalsaTix source, RalsaTix target) {
        // atan2 gives radians in (-π, π], and 57.295776 (180/π) turns them into degrees. A target
        // with equal x and larger y gives 90.
        return MathUtils.atan2(target.getY() - source.getY(), target.getX() - source.getX()) * 57.295776f;
    }

    /**
     * Copies exactly size items and then clears the queue, so an empty queue yields a zero-length
     * array.
     */
    public static RalsaTix[] drainQueue() {
        Array<RalsaTix> queue = actorQueue;
        RalsaTix[] balls = new RalsaTix[queue.size];
        System.arraycopy(queue.items, 0, balls, 0, queue.size);
        queue.clear();
        return balls;
    }
}
