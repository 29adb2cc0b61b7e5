package transport;

import java.util.Map;

/**
 * Stand-in for the transport library's event: a payload and its metadata.
 */
public final class TransportEvent {
    public final Object payload;
    public final Map<String, String> metadata;

    public TransportEvent(Object payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }
}
