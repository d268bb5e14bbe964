package callback;

import app.texture.Blending;

/**
 * Receives a Blending value to handle.
 */
public interface ResultHandler
{
	public void handle(Blending data);
}
