package app.render;

import b4.Batch;
import callback.ResultHandler;
import d6.Group;
import app.model.ShaderProgram;

/**
 * Children draw with target passed to l0 only when targetEnabled is set and target is non-null;
 * otherwise they draw unchanged.
 */
public class TargetedGroup extends Group {
    protected ShaderProgram target;
    protected ResultHandler targetListener;
    protected boolean targetEnabled = true;

    public void setTarget(ShaderProgram target) {
        this.target = target;
    }

    public void setTargetListener(ResultHandler targetListener) {
        this.targetListener = targetListener;
    }

    @Override
    public void Z0(Batch parentBatch, float alpha) {
        if (targetEnabled && target != null) {
            ShaderProgram backup = parentBatch.m0();
            parentBatch.l0(target);

            // The listener receives target after it is set on the batch and before any child
            // draws.
            if (targetListener != null) {
                targetListener.handle(target);
            }

            super.Z0(parentBatch, alpha);
            parentBatch.l0(backup);
        } else {
            super.Z0(parentBatch, alpha);
        }
    }
}
