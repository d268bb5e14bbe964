/*
 * Scores a shot ball against the ball it hit (topBall) and the one after it (topBall2), using the
 * top layer of the hit ball.
 */
package app.shooting;

import app.ball2.ClearType;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixLayer;

public class ShootScorer {
    /**
     * 对当前弹珠计算出最终得分
     * @param ball 当前弹珠
     * @param topBall 用来计算得分的弹珠｜topBall
     */
    public int calculateScore(RalsaTix ball, RalsaTix topBall, RalsaTix topBall2) {
        RalsaTixLayer ballLayer = topBall.getTopBall();
        boolean isBallVertical = ball.isVertical();
        int score = 100;
        if (isBallVertical) {
            int ballColor = ball.getColorIndex();
            // Example: a vertical ball on a same-colour vertical ball whose layer is
            // ShootBallHitAndClear gives 1100, and a matching topBall2 raises it to 1600.
            if (topBall.isVertical() && topBall.getColorIndex() == ballColor) {
                int base = 1000;
                if (ballLayer.getRollConfig() == ClearType.ShootBallHit ||
                    ballLayer.getRollConfig() == ClearType.ShootBallHitAndClear) {
                    base = 1100;
                }
                score = base;//球中球
                if (topBall2 != null && topBall2.isVertical() && topBall2.getColorIndex() == ballColor) {
                    score += 500;//2连
                }
            } else {
                // Otherwise the score is 100 only when the layer level is negative or equals the
                // ball colour and the roll config is a hit type; every other case gives 0.
                if ((ballLayer.getLevel() < 0 || ballLayer.getLevel() == ballColor)) {
                    if (ballLayer.getRollConfig() == ClearType.ShootBallHit ||
                        ballLayer.getRollConfig() == ClearType.ShootBallHitAndClear ||
                            ballLayer.getRollConfig() == ClearType.ShootBallHitInserted) {
                        score = 100;
                    } else {
                        score = 0;
                    }
                } else {
                    score = 0;
                }
                // ClearSide is not a hit type, so this layer always ends at 0 + 1 = 1.
                if (ballLayer.getRollConfig() == ClearType.ClearSide) {
                    score += 1;
                }
            }
        } else {
            // A non-vertical ball scores 100 on trigger-type configs and 0 otherwise.
            if (ClearType.isTriggerType(ballLayer.getRollConfig()))
                score = 100;
            else score = 0;
        }
        return score;
    }
}
