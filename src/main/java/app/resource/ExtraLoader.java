/*
 * A Disposable with no state: its constructor and dispose do nothing, so creating or disposing it
 * any number of times has no effect.
 */
package app.resource;

import com.badlogic.gdx.utils.Disposable;

/**
 * The last of game.manager.ResourceManager's loaders. Nothing in the code loads through it; it
 * is only created and disposed with the others, and holds nothing.
 */
public class ExtraLoader implements Disposable {

    public ExtraLoader() {
    }

    @Override
    public void dispose() {
    }
}
