package game.manager;

import callback.CompletionListener;
import exec.w0_2;

public class EventDispatcher implements CompletionListener {
    w0_2<Listener> listeners = new w0_2<>(Listener.class);

    private EventDispatcher() {
    }

    /**
     * A listener already present is not added a second time.
     */
    private void add(Listener listener) {
        if (!listeners.f(listener, true)) {
            listeners.a(listener);
        }
    }

    /**
     * A listener already present is removed first and reinserted at index, so it moves instead of
     * appearing twice.
     */
    private void insert(Listener listener, int index) {
        if (!listeners.f(listener, true)) {
            listeners.i(index, listener);
        } else {
            listeners.n(listener, true);
            listeners.i(index, listener);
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
        Listener[] listenersInternal = getInstance().listeners.y();
        // The count is read once, so at most that many listeners are called in this pass.
        int listenerCount = getInstance().listeners.b;
        for (int i = 0; i < listenerCount; i++) {
            listenersInternal[i].onEvent(event);
        }
        getInstance().listeners.z();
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
        // After dispose, ModuleManager drops this instance and a fresh one is made on next use.
        this.listeners.clear();
    }

    public interface Event {
    }

    public interface Listener {
        void onEvent(Event event);
    }
}
