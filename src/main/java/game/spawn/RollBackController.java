/*
 * Periodically gives a random buff to one matchable ball in the current level session. reset must
 * run before update, because it fetches the session, lane count and boss flag and sets the first
 * countdown. update counts down while the level view is not paused and never on a boss level. On
 * expiry it applies a buff and sets the next wait from a lane-dependent random band.
 */
package game.spawn;

import app.ball2.RollMode;
import app.ball.LevelSession;
import app.ralsatix.RalsaTix;
import app.core.LevelProgress;
import com.badlogic.gdx.utils.Array;
import game.config.GameConfig;
import game.util.RandomUtil;

public class RollBackController {
   public static final float rollBackDuration = GameConfig.shakeScale;
   float countdown;
   boolean multiLayer;
   LevelSession gameState;
   boolean bossLevel;

   private void rollBackRandomBall() {
      Array<RalsaTix> temp = this.gameState.collectMatchableBalls();
      if (!temp.isEmpty()) {
         Array<RollMode> buffTemps = new Array<>(RollMode.values().length);
         buffTemps.addAll(RollMode.values());

         // Drop balls that already carry a buff, and their buff from the choices
         for (int i = 0; i < temp.size; i++) {
            RalsaTix ball = temp.get(i);
            RollMode buff = ball.buff;
            if (buff != null) {
               buffTemps.removeValue(buff, true);
               temp.removeIndex(i);
               // Stepping back keeps the next ball from being skipped after removal.
               i--;
            }
         }

         if (buffTemps.size >= 1 && temp.size >= 1) {
            RalsaTix randomBall = temp.get(RandomUtil.randomIndex(temp.size));
            RollMode randomBuff = buffTemps.get(RandomUtil.randomIndex(buffTemps.size));
            float duration = 5.5F;
            switch (randomBuff) {
               case RollBack:
                  duration = rollBackDuration;
               default:
                  break;
            }

            // Example: a RollBack buff lasts rollBackDuration; any other mode lasts 5.5.
            randomBall.applyBuffAt(randomBuff, duration);
         }
      }
   }

   public void reset() {
      this.gameState = LevelProgress.getCurrentLevel();
      this.multiLayer = this.gameState.lanes.length > 1;
      if (RandomUtil.randomIndex(2) == 1) {
         // The first wait is drawn from 5 to 10 or 12 to 15, each with even odds.
         this.countdown = RandomUtil.randomFloat(5.0F, 10.0F);
      } else {
         this.countdown = RandomUtil.randomFloat(12.0F, 15.0F);
      }

      this.bossLevel = this.gameState.gameContext.getConfig().targetScore == 5;
   }

   public void update(float deltaTime) {
      if (!this.bossLevel && !this.gameState.levelView.isPaused() && (this.countdown -= deltaTime) <= 0.0F) {
         this.rollBackRandomBall();
         this.countdown = 5.0F;
         int fuck;
         int trap;
         if (this.multiLayer) {
            fuck = 60;
            trap = 100;
         } else {
            fuck = 20;
            trap = 80;
         }

         // Single lane: below 20 waits 7 to 10, below 80 waits 13 to 17, otherwise 17 to 21;
         // multi-lane uses bounds 60 and 100.
         int val = RandomUtil.randomIndex(100);
         if (val < fuck) {
            this.countdown = this.countdown + RandomUtil.randomFloat(2.0F, 5.0F);
         } else if (val < trap) {
            this.countdown = this.countdown + RandomUtil.randomFloat(8.0F, 12.0F);
         } else {
            this.countdown = this.countdown + RandomUtil.randomFloat(12.0F, 16.0F);
         }
      }

   }
}
