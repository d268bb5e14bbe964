/*
 * Builds a level's spawners from its data-map keys and drives them once per generated ball. init
 * reads "fpos_", "pcount_", "mb_set_" and "range_ball_" keys into fixed spawners or count
 * spawners. spawn creates a ball, lets every fixed spawner add to it, then every count spawner.
 * isExhausted, stop and restart fan out over both lists.
 */
package game.spawn;

import exec.GameUtils;
import app.debug.Log;
import app.level.LevelConfig;
import app.level.DataValue;
import app.ralsatix.RalsaTix;
import app.ball.BallGenerator;
import com.badlogic.gdx.utils.Array;
import game.util.ArgArrays;
import game.util.ParseUtil;

import java.util.Map;

public class LevelBallSpawner {
   /**
    * Ball ids whose presence across all configs is counted in init.
    */
   static final int[] countedBall = {43};
   LevelConfig level;
   Array<BallSpawner> fixedSpawners = new Array<>();
   Array<BallSpawner> countSpawners = new Array<>();

   private void tallyBall(int[] ballIds, int[] counts) {
      // Each config adds at most one per counted id, whatever its duplicates.
      for (int typeIndex = 0; typeIndex < countedBall.length; typeIndex++) {
         for (int spec = 0; spec < ballIds.length; spec++) {
            if (ballIds[spec] == countedBall[typeIndex]) {
               counts[typeIndex]++;
               break;
            }
         }
      }
   }

   private int[] parseSingleInt(String configKey, String prefix) {
      return new int[]{ParseUtil.parseIntOr(configKey.substring(prefix.length()), 0)};
   }

   private int[] parseIntList(String configKey, String prefix) {
      // Example: "mb_set_3_7" with prefix "mb_set_" gives {3,7}; unparsable parts become 0.
      String[] parts = configKey.substring(prefix.length()).split("_");
      int[] result = new int[parts.length];

      for (int i = 0; i < result.length; i++) {
         result[i] = ParseUtil.parseIntOr(parts[i], 0);
      }

      return result;
   }

   private int[][] parseRangePairs(String configKey) {
      // "1,2_5" gives primary ids {1,2} and append ids {5}; with no underscore the append list is
      // empty.
      String[] parts = configKey.split("_");
      if (parts.length == 2) {
         return new int[][]{ArgArrays.splitInts(parts[0], ","), ArgArrays.splitInts(parts[1], ",")};
      } else {
         return new int[][]{ArgArrays.splitInts(parts[0], ","), new int[0]};
      }
   }

   public RalsaTix spawn(int buildIndex, Array<RalsaTix> ballQueue, BallGenerator generator) {
      RalsaTix b = new RalsaTix(1);

      for (BallSpawner fixedSpawner : this.fixedSpawners) {
         fixedSpawner.spawn(buildIndex, b, ballQueue);
      }

      if (b.getBaseLayer() == 0) {
         generator.advanceBuildIndex();
      }

      for (BallSpawner countSpawner : this.countSpawners) {
         countSpawner.spawn(buildIndex, b, ballQueue);
      }

      return b;
   }

   public void init(LevelConfig lc) {
      this.level = lc;
      Map<String, DataValue> map = lc.dataMap;
      if (map == null) {
         return;
      }

      int[] tallied = new int[countedBall.length];

      // Spawners are appended in the map's key order, which also sets the order they add layers.
      for (String configKey : map.keySet()) {
         if (configKey.startsWith("fpos_")) {
            // The number after the prefix is the single ball id; the value, split on ASCII or
            // full-width commas, gives the ranges.
            int[] positions = this.parseSingleInt(configKey, "fpos_");
            FixedBallSpawner spawner = new FixedBallSpawner(positions, lc.getString(configKey).split("[,，]"));
            this.fixedSpawners.add(spawner);
            this.tallyBall(positions, tallied);
         } else if (configKey.startsWith("pcount_")) {
            int[] positions = this.parseSingleInt(configKey, "pcount_");
            // The value is the per-segment count list; "pbs_" plus the id gives optional group
            // percentages, defaulting to {0}.
            int[] ballIds = lc.getIntArray(configKey);
            int[] pbRange = lc.getIntArray("pbs_" + positions[0]);
            if (pbRange == null) {
               pbRange = new int[]{0};
            }

            CountBallSpawner spawner = new CountBallSpawner(positions, lc.ballCount, ballIds, pbRange);
            this.countSpawners.add(spawner);
            this.tallyBall(positions, tallied);
         } else if (configKey.startsWith("mb_set_")) {
            // Only the first number after the prefix selects the companion keys; the value holds
            // the ball ids.
            int offset = this.parseIntList(configKey, "mb_set_")[0];
            int[] positions = lc.getIntArray(configKey);
            String fixedKey = "mb_fix_" + offset;
            // An "mb_fix_" key makes the set range-based; otherwise "mb_pc_" and "mb_pp_" give
            // counts and percentages.
            if (lc.dataMap.containsKey(fixedKey)) {
               FixedBallSpawner spawner = new FixedBallSpawner(positions, lc.getString(fixedKey).split("[,，]"));
               this.fixedSpawners.add(spawner);
            } else {
               String countKey = "mb_pc_" + offset;
               String pbKey = "mb_pp_" + offset;
               int[] ballIds = lc.getIntArray(countKey);
               int[] pbRange = lc.getIntArray(pbKey);
               if (pbRange == null) {
                  pbRange = new int[]{0};
               }

               CountBallSpawner spawner = new CountBallSpawner(positions, lc.ballCount, ballIds, pbRange);
               this.countSpawners.add(spawner);
            }

            this.tallyBall(positions, tallied);
         } else if (configKey.startsWith("range_ball_")) {
            String suffix = configKey.substring("range_ball_".length());
            int[][] ranges = this.parseRangePairs(suffix);
            if (ranges == null) {
               continue;
            }

            int[] counts = lc.getIntArray(configKey);
            int[] pbRange = lc.getIntArray("range_ballpb_" + suffix);
            if (pbRange == null) {
               pbRange = new int[]{0};
            }

            RangeBallSpawner spawner = new RangeBallSpawner(ranges, lc.ballCount, counts, pbRange);
            this.countSpawners.add(spawner);
            this.tallyBall(ranges[0], tallied);
            this.tallyBall(ranges[1], tallied);
         }
      }

      // If any config uses a counted id while "bcc_time" is below 1, an error is logged and shown.
      if (tallied[0] > 0 && lc.getInt("bcc_time") < 1L) {
         Log.error(":TorraVan", "存在变色球配置,但是关卡没有变色时间配置!!");
         GameUtils.showDebugError("LEVEL CONFIG ERROR!!!");
      }

   }

   public boolean isExhausted() {
      for (BallSpawner spawner : this.fixedSpawners) {
         if (!spawner.isFinished(this.level)) {
            return false;
         }
      }

      for (BallSpawner spawner : this.countSpawners) {
         if (!spawner.isFinished(this.level)) {
            return false;
         }
      }

      return true;
   }

   public void stop() {
      for (BallSpawner spawner : this.fixedSpawners) {
         spawner.complete();
      }

      for (BallSpawner spawner : this.countSpawners) {
         spawner.complete();
      }

   }

   /**
    * Only count spawners replay their times; fixed spawners keep their cursors.
    */
   public void restart() {
      for (BallSpawner spawner : this.countSpawners) {
         spawner.reset();
      }

   }
}
