/*
 * Hands a ShaderProgram to the implementer through a single method.
 */
package callback;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public interface ResultHandler
{
	public void handle(ShaderProgram data);
}
