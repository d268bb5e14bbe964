/*
 * Leaf node producing count balls of one fixed type or, for type 0, a colour from the current
 * level. Each ball can also carry an extra layer. Both images are looked up once, in the
 * constructor.
 */
package app.torravan;

import app.core.BallConfigManager;
import app.core.LevelProgress;
import app.ralsatix.RalsaTix;

import ball.BallLayer;

public class BallUnit extends ConfigNode {
    protected int type;
    protected int count;
    protected int extraType;
    protected BallLayer image;
    protected BallLayer extraImage;

    public BallUnit(int type, int count, int extraType) {
        this.type = type;
        this.count = count;
        this.extraType = extraType;
        if (type > 0) {
            this.image = BallConfigManager.getBallLayer(type);
        }
        if (extraType > 0) {
            this.extraImage = BallConfigManager.getBallLayer(extraType);
        }
    }

    @Override
    public int count() {
        return this.count;
    }

    @Override
    public boolean isFinished() {
        return this.index >= this.count;
    }

    @Override
    public RalsaTix next(RalsaTix ralsaTix) {
        this.index++;
        RalsaTix ball = new RalsaTix(7);
        // Below type 1, the colour index is copied from the previous ball when that ball is
        // vertical, otherwise index 0 is used.
        if (this.type < 1) {
            int colorIndex = 0;
            if (ralsaTix != null && ralsaTix.isVertical()) {
                colorIndex = ralsaTix.getColorIndex();
            }
            ball.addBallData(LevelProgress.getCurrentLevel().store.getBallLayer(colorIndex));
        } else {
            ball.addBallData(this.image);
        }
        // The extra layer, when set, is added after the main one.
        if (this.extraImage != null) {
            ball.addBallData(extraImage);
        }
        return ball;
    }
}
