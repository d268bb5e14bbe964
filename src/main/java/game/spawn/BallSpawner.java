/*
 * Contract for per-build spawners: spawn adds layers to a ball, complete and reset move progress.
 */
package game.spawn;

import app.level.LevelConfig;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.utils.Array;

public interface BallSpawner {
   boolean isFinished(LevelConfig config);

   void spawn(int buildIndex, RalsaTix ball, Array<RalsaTix> ballQueue);

   void complete();

   void reset();
}
