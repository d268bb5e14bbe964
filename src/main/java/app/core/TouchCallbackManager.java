package app.core;

import app.callbacks.SizeListener;
import exec.Disposable;
import exec.ObjectList;
import game.manager.ModuleManager;

/**
 * Holds one-shot callbacks that run on the next touch on the attached root.
 */
public class TouchCallbackManager implements Disposable {
	final ObjectList<SizeListener> pendingTouchCallbacks = new ObjectList<>();

	private TouchCallbackManager() {
	}

	private void registerInputListener(d6.h_2 root) {
		root.X0().P0(new d6.g_2() {
			@Override
			public boolean i(d6.f_2 event, float x, float y, int pointer, int button) {
				// Pending callbacks fire once on the next touch and are then dropped
				var list = pendingTouchCallbacks;
				if (list.size > 0) {
					for (var handler : list) {
						handler.onSizeChanged(x, y, button, pointer);
					}
					pendingTouchCallbacks.clear();
				}
				return false;
			}
		});
	}

	/**
	 * There is no duplicate check, so a callback added twice runs twice on that touch.
	 */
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

	public static void attach(d6.h_2 root) {
		instance().registerInputListener(root);
	}

	@Override
	public void dispose() {

	}
}
