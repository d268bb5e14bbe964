package app.push;

import app.geometry.f_2;
import app.ralsatix.RalsaTix;
import exec.c_2;

public class ActorUtils {
    public static final c_2<RalsaTix> actorQueue = new c_2<>(64);
    public static final c_2<RalsaTix> activeActors = new c_2<>(64);

    // 两个球之间连线的角度（弧度转为角度）
    public static float angleBetween(RalsaTix source, RalsaTix target) {
        // 57.295776 is 180/π, turning the radian result into degrees.
        return f_2.a(target.v1() - source.v1(), target.u1() - source.u1()) * 57.295776f;
    }

    /**
     * Copies exactly the queued count, then empties the queue. An empty queue yields a zero-length
     * array.
     */
    public static RalsaTix[] drainQueue() {
        c_2<RalsaTix> queue = actorQueue;
        RalsaTix[] balls = new RalsaTix[queue.b];
        System.arraycopy(queue.a, 0, balls, 0, queue.b);
        queue.clear();
        return balls;
    }
}
