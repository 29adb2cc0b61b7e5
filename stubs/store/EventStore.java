package store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.TransportEvent;
import transport.TransportTarget;

/**
 * Stand-in for the transport library's event store, kept in memory.
 */
public final class EventStore {
    public final Map<TransportTarget, List<TransportEvent>> persisted = new HashMap<>();

    public synchronized void runGuarded(Runnable work) {
        work.run();
    }

    public synchronized void persist(TransportTarget target, TransportEvent event) {
        persisted.computeIfAbsent(target, key -> new ArrayList<>()).add(event);
    }
}
