/*
 * Picks each cannon ball from a character sequence, consulting the BallGenerator for colour masks
 * and fallback picks. Digits '1' to '5' name ball layers 1 to 5, and '0' asks the generator for
 * any allowed colour except purple. A looping sequence wraps its index; a non-looping one hands
 * every pick past its end to the generator.
 */
package game.spawn;

import paint.BallPaint;
import ball.BallLayer;
import app.ball.BallGenerator;
import app.core.BallConfigManager;
import app.debug.Log;
import app.level.BallColor;

public class CustomBallSequence {
   String sequence;
   int index;
   boolean loop;
   /**
    * Indexed by digit minus '1', so '3' selects layer id 3.
    */
   BallLayer[] balls;

   public CustomBallSequence(String seq, boolean loop) {
      this.sequence = seq;
      this.index = 0;
      this.loop = loop;
      if (this.balls == null) {
         this.balls = new BallLayer[]{
            BallConfigManager.getBallLayer(1),
            BallConfigManager.getBallLayer(2),
            BallConfigManager.getBallLayer(3),
            BallConfigManager.getBallLayer(4),
            BallConfigManager.getBallLayer(5)
         };
      }

      Log.debug(":GameData", "构建自定义炮台球 loop[", loop, "] seq[", seq, "]");
   }

   // The paint of the next ball in the sequence.
   public BallPaint next(BallGenerator handle) {
      return BallPaint.of(this.nextBall(handle));
   }

   public BallLayer nextBall(BallGenerator handle) {
      if (this.loop) {
         // Wrapping happens before the read, so index may grow past the length between calls
         // without losing position.
         this.index = this.index % this.sequence.length();
      }

      int ballIndex = this.index++;
      if (ballIndex < this.sequence.length()) {
         char ch = this.sequence.charAt(ballIndex);
         if (ch == '0') {
            int purpleMask = handle.getColorMask()
               & ~handle.levelConfig.excludedColors
               & ~BallColor.Purple.value;
            // When no colour but purple remains, it skips to the next character; a looping
            // sequence of only '0' falls back to the generator's choice.
            if (purpleMask <= 0 && this.loop && this.sequence.replace("0", "").isEmpty()) {
               return handle.selectBall(handle.getColorMask(), 0);
            }
            return purpleMask > 0 ? handle.selectBall(purpleMask, 0) : this.nextBall(handle);
         }

         // Characters outside '1' to '5', such as '9', fall through to the generator's choice.
         int layerIndex = ch - '1';
         if (layerIndex >= 0 && layerIndex < this.balls.length) {
            BallLayer layer = this.balls[layerIndex];
            // A named layer is used only if its colours overlap the generator's current mask;
            // otherwise the generator picks.
            if ((layer.layerData.getColors() & handle.getColorMask()) > 0) {
               return layer;
            }

            handle.selectBall(handle.getColorMask(), 0);
         }
      }

      return handle.selectBall(handle.getColorMask(), 0);
   }
}
