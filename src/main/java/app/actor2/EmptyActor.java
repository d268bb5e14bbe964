/*
 * A layer actor whose init and per-frame update both do nothing, so it adds no child actors.
 */
package app.actor2;

import ball.BallLayer;
import ball.BallLayerActor;

public class EmptyActor extends BallLayerActor
{
    public EmptyActor(BallLayer ls, float x, float y) {
        super(ls, x, y);
    }

    @Override
    protected void onInit() {
    }

    @Override
    public void update(float dt) {
    }
}
