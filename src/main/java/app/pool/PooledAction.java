/*
 * Pooled per-action state recycled through the libGDX Pools registry. obtain takes an instance
 * from the shared pool, sets its target and loop flag, then resets the elapsed time and done flag.
 * release returns it to the pool, and the caller must not use it after that.
 */
package app.pool;

import app.geometry.Vector2;

import app.ralsatix.RalsaTix;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Pool;

public class PooledAction implements Pool.Poolable
{
    public boolean done;
    public float elapsed;
    public Vector2 actions = new Vector2();

    public RalsaTix target;
    public boolean looping;
    public RalsaTix owner;

    public static PooledAction obtain(RalsaTix target, boolean looping)
    {
        PooledAction action = Pools.obtain(PooledAction.class);
        action.setTarget(target, looping);
        // reset runs after setTarget, so a recycled instance starts at elapsed 0 and not done;
        // reset leaves target, looping and owner as they are.
        action.reset();
        return action;
    }

    public void release()
    {
        Pools.free(this);
    }

    public void setTarget(RalsaTix target, boolean looping)
    {
        this.target = target;
        this.looping = looping;
    }

    @Override
    public void reset()
    {
        elapsed = 0;
        done = false;
    }
}
