/*
 * Holds callbacks that should run on the next touch anywhere on a stage, and fires them from a
 * capture listener on the stage root. Callbacks added before attach has been called only fire
 * after it, on the first touch that follows.
 */
package app.core;

import app.callbacks.SizeListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import game.manager.ModuleManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class TouchCallbackManager implements Disposable {
	final Array<SizeListener> pendingTouchCallbacks = new Array<>();

	private TouchCallbackManager() {
	}

	private void registerInputListener(Stage root) {
		root.getRoot().addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Pending callbacks fire once on the next touch and are then dropped
				var list = pendingTouchCallbacks;
				if (list.size > 0) {
					for (var handler : list) {
						// Each handler gets the touch position, then the button, then the pointer,
						// in that order.
						handler.onSizeChanged(x, y, button, pointer);
					}
					pendingTouchCallbacks.clear();
				}
				// Returning false leaves the touch unhandled, so actors under it still receive it.
				return false;
			}
		});
	}

	public static void addTouchCallback(SizeListener callback) {
		instance().pendingTouchCallbacks.add(callback);
	}

	private static TouchCallbackManager instance() {
		var manager = ModuleManager.get(TouchCallbackManager.class);
		if (manager == null) {
			ModuleManager.addInstance2(TouchCallbackManager.class, manager = new TouchCallbackManager());
		}
		return manager;
	}

	public static void attach(Stage root) {
		instance().registerInputListener(root);
	}

	@Override
	public void dispose() {

	}
}
