/*
 * Adds its layers to every ball built inside configured build-index ranges. Ranges are parsed from
 * strings, sorted, and walked with one cursor that only moves forward. complete jumps the cursor
 * past all ranges and reset rewinds it.
 */
package game.spawn;

import ball.BallLayer;
import app.core.BallConfigManager;
import app.model.IntRange;
import app.debug.Log;
import app.level.LevelConfig;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.utils.Array;
import game.util.GameUtil;

public class FixedBallSpawner implements BallSpawner {
   protected int nextIndex;
   public final BallLayer[] ballLayers;
   protected Array<IntRange> positions;

   public FixedBallSpawner(int[] balls, String[] args) {
      this.ballLayers = new BallLayer[balls.length];

      for (int i = 0; i < this.ballLayers.length; i++) {
         this.ballLayers[i] = BallConfigManager.getBallLayer(balls[i]);
      }

      this.positions = new Array<>(args.length);

      for (int i = 0; i < args.length; i++) {
         IntRange r = new IntRange(args[i]);
         this.positions.add(r);
      }

      // Sorting is needed because the cursor in spawn assumes ranges come in the order it walks
      // them.
      GameUtil.sortSafely(this.positions, IntRange.ORDER);
      Log.debug(":GameData", "FixBallBuild balls[", balls, "] pos{", this.positions, "}");
   }

   @Override
   public boolean isFinished(LevelConfig config) {
      return this.nextIndex >= this.positions.size;
   }

   @Override
   public void spawn(int buildIndex, RalsaTix b, Array<RalsaTix> ballQueue) {
      // Skip ranges already passed until one contains the build index or lies ahead of it
      while (this.nextIndex >= 0 && this.nextIndex < this.positions.size) {
         IntRange r = this.positions.get(this.nextIndex);
         if (r.contains(buildIndex)) {
            for (BallLayer layer : this.ballLayers) {
               // A refused layer is only logged; it is not retried.
               boolean succ = b.addBallData(layer);
               if (!succ) {
                  Log.error(":BallGeneratorFixCount", "固定位置附加出现错误!无法附加球[", b, "] ballLayer[", layer, "]");
               }
            }

            // The cursor stays on a range until its high end is built, so every index inside it
            // gets the layers.
            if (buildIndex == r.getHigh()) {
               this.nextIndex++;
            }
            break;
         }

         // A range still ahead means waiting; the cursor does not move.
         if (buildIndex < r.getLow()) {
            break;
         }

         if (buildIndex > r.getHigh()) {
            this.nextIndex++;
         }
      }

   }

   @Override
   public void complete() {
      this.nextIndex = this.positions.size;
   }

   @Override
   public void reset() {
      this.nextIndex = 0;
   }
}
