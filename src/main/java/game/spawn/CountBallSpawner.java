/*
 * Schedules one fixed set of ball layers onto generated balls at precomputed build indices. The
 * constructor turns the per-segment counts and group percentages into a spawn-time list through
 * distribute and insertBalls. spawn then consumes that list in insertion order, at most one entry
 * per call. complete moves the shared index to the end and reset moves it back to the start, so
 * the same times replay.
 */
package game.spawn;

import ball.BallLayer;
import app.core.BallConfigManager;
import app.debug.Log;
import app.level.LevelConfig;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.utils.Array;
import game.util.RandomUtil;

public class CountBallSpawner implements BallSpawner {
   public BallLayer[] balls;
   /**
    * Stays null when no count list was given, which makes isFinished true from the start; a group
    * of n balls adds n equal entries.
    */
   protected Array<Integer> spawnTimes;
   protected int spawnedIndex;
   protected int maxPos;

   public CountBallSpawner(int[] balls, int maxPos, int[] countArgs, int[] pbArgs) {
      this.maxPos = maxPos;
      this.init(balls, countArgs, pbArgs);
   }

   private void init(int[] balls, int[] countArgs, int[] pbArgs) {
      this.balls = new BallLayer[balls.length];

      for (int i = 0; i < balls.length; i++) {
         this.balls[i] = BallConfigManager.getBallLayer(balls[i]);
      }

      this.spawnTimes = null;
      if (countArgs != null) {
         this.spawnTimes = new Array<>();
         this.insertBalls(this.maxPos, countArgs, pbArgs);
      }
   }

   @Override
   public boolean isFinished(LevelConfig config) {
      return this.spawnTimes == null || this.spawnedIndex >= this.spawnTimes.size;
   }

   @Override
   public void spawn(int buildIndex, RalsaTix rb, Array<RalsaTix> bg) {
      if (this.spawnTimes != null && !this.spawnTimes.isEmpty()) {
         // Only the entry at spawnedIndex is compared, so an earlier time stored after it waits
         // behind it.
         if (this.spawnedIndex < this.spawnTimes.size && buildIndex >= this.spawnTimes.get(this.spawnedIndex)) {
            // Every layer is checked before any is added, so the ball gets the whole set or
            // nothing; on refusal the index stays and the same entry is retried on the next build.
            for (BallLayer ball : this.balls) {
               if (!rb.canAddBallSpec(ball)) {
                  return;
               }
            }

            for (BallLayer ball : this.balls) {
               rb.addBallData(ball);
            }

            this.spawnedIndex++;
         }
      }
   }

   @Override
   public void complete() {
      this.spawnedIndex = this.spawnTimes == null ? 0 : this.spawnTimes.size;
   }

   // Spreads the ball groups over maxPos, one equal segment per count entry
   protected void insertBalls(int maxPos, int[] countArgs, int[] pbArgs) {
      if (countArgs.length >= 1) {
         if (pbArgs == null) {
            pbArgs = new int[]{0};
         }

         Array<Integer> arr = new Array<>();
         this.distribute(countArgs, pbArgs, arr);
         Log.debug(":TorraVan", "InserBallSet pbCount Ball[", this.balls, "] count:", countArgs, "prs:", pbArgs, "ARR:", arr);
         // Example: maxPos 100 and counts {4,6} give segments starting at 0 and 50, with slot
         // widths 12 and 8.
         int posLen = maxPos / countArgs.length;

         for (int i = 0; i < countArgs.length; i++) {
            int ox = i * posLen;
            if (countArgs[i] >= 1) {
               int sinGroupLen = posLen / countArgs[i];

               for (int j = 0; j < countArgs[i] && !arr.isEmpty(); j++) {
                  int num = arr.removeIndex(RandomUtil.randomIndex(arr.size));
                  // A group of num balls lands at its slot start plus a random offset over num
                  // slots, and j then skips the extra slots; a group can overrun its segment's
                  // count, leaving fewer groups for later segments.
                  this.addBall(ox + j * sinGroupLen + RandomUtil.randomIndex(sinGroupLen * num), num);
                  j += num - 1;
               }

               if (arr.isEmpty()) {
                  break;
               }
            }
         }

         Log.debug(":TorraVan", "InserBallSet pbCount Ball[", this.balls, "] posSet:", this.spawnTimes);
      }
   }

   protected void addBall(int pos, int pb) {
      // Layer id 14 is moved 10 builds later, clamped to maxPos + 1.
      if (this.balls[0] != null && this.balls[0].id == 14) {
         pos += 10;
         if (pos > this.maxPos) {
            pos = this.maxPos + 1;
         }
      }

      for (int i = 0; i < pb; i++) {
         this.spawnTimes.add(pos);
      }

   }

   // Splits the total count into groups of 1..n balls using the percentage list
   protected void distribute(int[] countArgs, int[] pbArgs, Array<Integer> arr) {
      int total = 0;

      for (int i = 0; i < countArgs.length; i++) {
         total += countArgs[i];
      }

      int[] dst = new int[pbArgs.length + 1];
      int[] temp = new int[pbArgs.length + 1];
      temp[0] = total;

      for (int i = 0; i < pbArgs.length; i++) {
         // Each percentage moves that share of the previous bucket to the next group size: total
         // 10 with {30} leaves 7 for singles and 3 for pairs.
         int ret = (int)((float)pbArgs[i] / 100.0F * (float)temp[i]);
         temp[i + 1] = ret;
         temp[i] -= ret;
      }

      for (int i = 0; i < dst.length; i++) {
         dst[i] = temp[i] / (i + 1);
      }

      int used = 0;

      for (int i = 0; i < dst.length; i++) {
         used += dst[i] * (i + 1);
      }

      // Integer division drops balls (3 make one pair), so singles absorb the remainder; the
      // example yields eight 1s and one 2, summing to 10.
      dst[0] += total - used;

      for (int ix = 0; ix < dst.length; ix++) {
         for (int j = 0; j < dst[ix] && j < 1000; j++) {
            arr.add(ix + 1);
         }
      }
   }

   @Override
   public void reset() {
      this.spawnedIndex = 0;
   }
}
