/*
 * Draws its children with a settable shader program while targetEnabled is true and a target is
 * set. It notifies an optional listener with the program before the children draw, then puts back
 * the batch's previous shader. With no target it draws normally.
 */
package app.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import callback.ResultHandler;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class TargetedGroup extends Group {
    protected ShaderProgram target;
    protected ResultHandler targetListener;
    /**
     * Defaults to true, so setting a target alone is enough to switch the shader on.
     */
    protected boolean targetEnabled = true;

    public void setTarget(ShaderProgram target) {
        this.target = target;
    }

    public void setTargetListener(ResultHandler targetListener) {
        this.targetListener = targetListener;
    }

    @Override
    public void draw(Batch parentBatch, float alpha) {
        if (targetEnabled && target != null) {
            ShaderProgram backup = parentBatch.getShader();
            parentBatch.setShader(target);

            if (targetListener != null) {
                // Called after the shader is set and before any child is drawn, so the listener
                // can act on the active program.
                targetListener.handle(target);
            }

            super.draw(parentBatch, alpha);
            // The saved shader is restored so later siblings draw with the batch's earlier shader.
            parentBatch.setShader(backup);
        } else {
            super.draw(parentBatch, alpha);
        }
    }
}
