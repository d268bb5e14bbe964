/*
 * Draws its wrapped actor with a chosen shader bound, handing the shader to shaderListener after
 * binding so uniforms can be set, then rebinds the batch's previous shader; without a shader it
 * draws normally.
 */
package app.actor;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.g2d.Batch;
import callback.ResultHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ShaderActor
  extends WrapperActor
{
  ShaderProgram shader;
  ShaderProgram previousShader;
  ResultHandler shaderListener;

  public ShaderActor(Actor wrapped) {
    super(wrapped);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (shader != null) {
      previousShader = batch.getShader();
      batch.setShader(shader);
      if (shaderListener != null) {
        shaderListener.handle(shader);
      }
      super.draw(batch, parentAlpha);
      batch.setShader(previousShader);
    } else {
      super.draw(batch, parentAlpha);
    }
  }

  public void setShader(ShaderProgram shader) {
    this.shader = shader;
    // A shader that failed to compile is still kept; only its log is printed.
    if (!shader.isCompiled()) {
      System.err.println(shader.getLog());
    }
  }

  public void setShaderListener(ResultHandler shaderListener) {
    this.shaderListener = shaderListener;
  }
}
