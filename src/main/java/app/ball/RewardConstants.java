/*
 * Two float sizes, each copied from a game configuration value.
 */
package app.ball;

import game.config.GameConfig;

public interface RewardConstants {

    float smallSize = GameConfig.size640;
    float largeSize = GameConfig.size384;

}
