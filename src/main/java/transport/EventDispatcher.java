/*
 * Accepts an event with its data and a callback. On the given executor it looks up a backend by
 * event.b(), lets that backend transform the data, and queues a store write on the scheduler. The
 * callback receives the exception for a missing backend or anything thrown along the way. It gets
 * null once the write is queued, which is before the write itself runs.
 */
package transport;

import a9.x_2;
import b9.d_2;
import c9.b_2;
import app.event2.h_2;
import t8.i_2;
import t8.o_2;
import t8.t_2;
import u8.e_2;
import u8.m_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

public class EventDispatcher implements Dispatcher {
    private static final Logger LOGGER = Logger.getLogger(t_2.class.getName());

    private final Executor executor;
    private final e_2 backends;
    private final x_2 writer;
    private final d_2 store;
    private final b_2 scheduler;

    @Inject
    public EventDispatcher(
        Executor realTimeExecutor,
        e_2 backends,
        x_2 writer,
        d_2 store,
        b_2 scheduler) {
        this.executor = realTimeExecutor;
        this.backends = backends;
        this.writer = writer;
        this.store = store;
        this.scheduler = scheduler;
    }

    @Override
    public void dispatch(o_2 event, i_2 data, h_2 callback) {
        executor.execute(() -> schedule(event, callback, data));
    }

    private void schedule(
        o_2 event,
        h_2 callback,
        i_2 data) {
        try {
            // A null lookup is reported through the callback as an IllegalArgumentException
            // instead of being thrown, and nothing is queued.
            m_2 backend = backends.get(event.b());
            if (backend ==  null) {
                String msg = String.format("Transport backend '%s' is not registered", event.b());
                LOGGER.warning(msg);
                callback.a(new IllegalArgumentException(msg));
                return;
            }
            i_2 transformed = backend.b(data);
            scheduler.a(() -> persist(event, transformed));
            callback.a(null);
        } catch (Exception ex) {
            LOGGER.warning("Error scheduling event " + ex.getMessage());
            callback.a(ex);
        }
    }

    private Object persist(o_2 event, i_2 data) {
        // The store write comes before writer.a(event, 1), so an exception from the store skips
        // that second call.
        store.C(event, data);
        writer.a(event, 1);
        return null;
    }
}
