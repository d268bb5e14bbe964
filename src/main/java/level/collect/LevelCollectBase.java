/*
 * Defines what a collect-bar goal offers: crediting arrived items, counting launched ones,
 * reporting its goal and telling whether a ball matches it.
 */
package level.collect;

import ball.BallLayer;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class LevelCollectBase extends Group {
    public abstract void collect(int amount);

    public abstract void addProgress(int amount);

    public abstract int getProgress();

    public abstract boolean canCollect(BallLayer ball);

    public abstract int getTarget();
}
