/*
 * Lazily created singleton, registered in ModuleManager on the first static call, that loads event
 * configs from config/events.txt and holds a fixed array of activity timers. The one handler is a
 * JaltaDorStage built from the config with event id 1, also kept as primaryPanel for getPanel.
 * getHandler and hasActiveHandler look up or scan that array.
 */
package app.events;

import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

import app.debug.Log;

import app.event.ActivityTimer;
import app.event.EventConfig;

import app.jaltador.JaltaDorStage;

import game.manager.ModuleManager;
import game.manager.ResourceManager;
import game.util.TableReader;

import callback.ArrayCallback;

public class EventManager implements Disposable {

	Map<Integer, EventConfig> events;
	{
		events = new HashMap<>();
	}
	JaltaDorStage primaryPanel;

	ActivityTimer[] handlers;

	private EventManager() {
		loadConfig();
		// events.get(1) gives null if the config has no event 1, and that null is passed on as it
		// is.
		handlers = new ActivityTimer[] { primaryPanel = new JaltaDorStage(events.get(1)), };
	}

	private ActivityTimer handlerAt(int index) {
		if (index < 0 || index >= handlers.length)
			return null;
		// Out-of-range indices, negative ones included, return null rather than throw.
		return handlers[index];
	}

	private boolean anyHandlerActive() {
		for (ActivityTimer h : handlers) {
			// Returns true at the first available handler; an empty array gives false.
			if (h.isAvailable())
				return true;
		}
		return false;
	}

	public static JaltaDorStage getPanel() {
		return instance().primaryPanel;
	}

	public static ActivityTimer getHandler(int index) {
		return instance().handlerAt(index);
	}

	private static EventManager instance() {
		// The first call constructs and registers the instance; later calls reuse the registered
		// one.
		EventManager inst = ModuleManager.get(EventManager.class);
		if (inst == null) {
			ModuleManager.addInstance2(EventManager.class, inst = new EventManager());
		}
		return inst;
	}

	public static boolean hasActiveHandler() {
		return instance().anyHandlerActive();
	}

	public static boolean loaded;

	/** 读取 config/events.txt 中的支线配置 */
	private void loadConfig() {
		Log.debug("EventsM", "载入支线配置..");
		TableReader.readTableLines(ResourceManager.getAsset("config/events.txt"), true, new ArrayCallback() {
			@Override
			public void onEvent(String fName, String[] parts, int lineId) {
				EventConfig parse = EventConfig.parse(parts);
				if (parse != null) {
					// Lines that parse to null are skipped; a repeated eventId replaces the
					// earlier entry.
					events.put(parse.eventId, parse);
					Log.debug("EventsM", "读取配置:" + parse);
				}
			}
		});
	}

	@Override
	public void dispose() {
	}
}
