/*
 * Shared ball values: the ball's size, type codes for the star, ice, magnet and split kinds, the
 * magnet pull rate and the default colour index.
 */
package app.ralsatix;

import app.level.BallColor;
import game.config.GameConfig;

public interface BallConstants {
   float ballScale = GameConfig.threshold64;
   int ballKindStar = GameConfig.smallCount;
   int ballKindIce = GameConfig.levelFirst;
   int ballKindMagnet = GameConfig.levelSecond;
   int ballKindSplit = GameConfig.levelThird;
   float pullRate = GameConfig.fortyFive;
   int defaultColor = BallColor.toIndex(BallColor.Red);
}
