/*
 * Like the count spawner, turns per-segment counts and group percentages into spawn times spread
 * over maxPos. Each due spawn picks one primary layer at random and adds every append layer with
 * it. The shared index moves forward per spawn, jumps to the end on complete, and rewinds on
 * reset.
 */
package game.spawn;

import ball.BallLayer;
import app.core.BallConfigManager;
import app.debug.Log;
import app.level.LevelConfig;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.utils.Array;
import game.util.RandomUtil;

public class RangeBallSpawner implements BallSpawner {
   public BallLayer[] primaryBalls;
   public BallLayer[] appendBalls;
   /**
    * Null without a count list, so the spawner counts as finished immediately.
    */
   protected Array<Integer> spawnTimes;
   protected int spawnedIndex;
   protected int maxPos;

   public RangeBallSpawner(int[][] balls, int maxPos, int[] countArgs, int[] pbArgs) {
      this.maxPos = maxPos;
      this.init(balls, countArgs, pbArgs);
   }

   private void init(int[][] balls, int[] countArgs, int[] pbArgs) {
      int[] a = balls[0];
      int[] b = balls[1];
      this.primaryBalls = new BallLayer[a.length];

      for (int i = 0; i < a.length; i++) {
         this.primaryBalls[i] = BallConfigManager.getBallLayer(a[i]);
      }

      this.appendBalls = new BallLayer[b.length];

      for (int i = 0; i < b.length; i++) {
         this.appendBalls[i] = BallConfigManager.getBallLayer(b[i]);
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
         // Entries are consumed in insertion order, one per call, once the build index reaches the
         // current one.
         if (this.spawnedIndex < this.spawnTimes.size && buildIndex >= this.spawnTimes.get(this.spawnedIndex)) {
            // A fresh random pick is made on every call, so a refused ball may be retried with a
            // different primary layer.
            BallLayer ball = this.pickBall();
            // Only the primary layer is checked; append layers are added without a check once it
            // fits.
            if (rb.canAddBallSpec(ball)) {
               rb.addBallData(ball);

               for (BallLayer appendBall : this.appendBalls) {
                  rb.addBallData(appendBall);
               }

               this.spawnedIndex++;
            }
         }
      }
   }

   @Override
   public void complete() {
      this.spawnedIndex = this.spawnTimes == null ? 0 : this.spawnTimes.size;
   }

   protected BallLayer pickBall() {
      return this.primaryBalls[RandomUtil.randomIndex(this.primaryBalls.length)];
   }

   // Spreads the ball groups over maxPos, one equal segment per count entry
   protected void insertBalls(int maxPos, int[] countArgs, int[] pbArgs) {
      if (countArgs.length >= 1) {
         if (pbArgs == null) {
            pbArgs = new int[]{0};
         }

         Array<Integer> arr = new Array<>();
         this.distribute(countArgs, pbArgs, arr);
         Log.debug(":TorraVan", "InserBallSet pbCount BallRange[", this.primaryBalls, "] append[" + this.appendBalls + "] count:", countArgs, "prs:", pbArgs, "ARR:", arr);
         // Example: maxPos 90 with counts {3} gives one segment from 0 with slots 30 wide.
         int posLen = maxPos / countArgs.length;

         for (int i = 0; i < countArgs.length; i++) {
            int ox = i * posLen;
            if (countArgs[i] >= 1) {
               int sinGroupLen = posLen / countArgs[i];

               for (int j = 0; j < countArgs[i] && !arr.isEmpty(); j++) {
                  int num = arr.removeIndex(RandomUtil.randomIndex(arr.size));
                  // The offset spans num slots for a group of num, and j skips the slots that
                  // group covers, so a group can exceed its segment's remaining count.
                  this.addBall(ox + j * sinGroupLen + RandomUtil.randomIndex(sinGroupLen * num), num);
                  j += num - 1;
               }

               if (arr.isEmpty()) {
                  break;
               }
            }
         }

         Log.debug(":TorraVan", "InserBallSet pbCount BallRange[", this.primaryBalls, "] append[" + this.appendBalls + "] posSet:", this.spawnTimes);
      }
   }

   protected void addBall(int pos, int pb) {
      // Positions 0 and 1 become 2 and 3, so no ball is due on the first two builds.
      if (pos < 2) {
         pos += 2;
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
         // Each percentage shifts that share of the previous bucket to the next group size: total
         // 12 with {50,50} gives 6 singles, 3 for pairs, 3 for triples.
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

      // Division leaves 6, 1 pair and 1 triple using 11, so one extra single restores the total of
      // 12.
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
