/*
 * While useTarget is set, draws all children with the GRAY shader program from ShaderType and then
 * restores the batch's previous shader. When the program is null or useTarget is off, it draws
 * normally.
 */
package app.render;

import app.model.ShaderType;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Draws all children with a shared shader while useTarget is set.
 */
public class RenderTargetGroup extends Group {
    public boolean useTarget;

    @Override
    public void draw(Batch parentBatch, float alpha) {
        if (useTarget) {
            // A null program falls through to a plain draw rather than setting a null shader.
            ShaderProgram program = ShaderType.GRAY.getProgram();
            if (program != null) {
                ShaderProgram backup = parentBatch.getShader();
                // The flush makes draws already batched keep the old shader.
                parentBatch.flush(); // 冲刷缓存
                parentBatch.setShader(program);
                super.draw(parentBatch, alpha);
                parentBatch.flush(); // 冲刷缓存
                // Restoring the saved shader means siblings drawn after this group use whatever
                // shader was active before it.
                parentBatch.setShader(backup);

            } else {
                super.draw(parentBatch, alpha);
            }
        } else {
            super.draw(parentBatch, alpha);
        }
    }
}
