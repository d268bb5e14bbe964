/*
 * Global event bus kept as a module in ModuleManager and created on first use. Each listener is
 * registered once, either appended or placed at an index, and dispatch delivers an event to each
 * listener in list order. dispose empties the list.
 */
package game.manager;

import callback.CompletionListener;
import com.badlogic.gdx.utils.SnapshotArray;

public class EventDispatcher implements CompletionListener {
    SnapshotArray<Listener> listeners = new SnapshotArray<>(Listener.class);

    private EventDispatcher() {
    }

    private void add(Listener listener) {
        // The identity check means registering the same listener again is ignored.
        if (!listeners.contains(listener, true)) {
            listeners.add(listener);
        }
    }

    private void insert(Listener listener, int index) {
        if (!listeners.contains(listener, true)) {
            listeners.insert(index, listener);
        } else {
            listeners.removeValue(listener, true);
            listeners.insert(index, listener);
        }
    }

    private static EventDispatcher getInstance() {
        EventDispatcher instance = ModuleManager.get(EventDispatcher.class);
        if (instance == null) {
            instance = new EventDispatcher();
            ModuleManager.addInstance(EventDispatcher.class, instance);
        }
        return instance;
    }

    public static void dispatch(Event event) {
        // begin() snapshots the backing array, so listeners registered during delivery don't
        // disturb this loop. The count is read once, before delivery starts.
        Listener[] listenersInternal = getInstance().listeners.begin();
        int listenerCount = getInstance().listeners.size;
        for (int i = 0; i < listenerCount; i++) {
            listenersInternal[i].onEvent(event);
        }
        getInstance().listeners.end();
    }

    public static void register(Listener listener) {
        getInstance().add(listener);
    }

    public static void registerAt(Listener listener, int index) {
        getInstance().insert(listener, index);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        this.listeners.clear();
    }

    public interface Event {
    }

    public interface Listener {
        void onEvent(Event event);
    }
}
