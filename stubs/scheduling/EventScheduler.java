package scheduling;

import backends.EventBackend;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import store.EventStore;

/**
 * Stand-in for the transport library's scheduler: its backends by name and its store.
 */
public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger(EventScheduler.class.getName());

    public final Map<String, EventBackend> backendRegistry = new HashMap<>();
    public final EventStore guard = new EventStore();
}
