package transport;

/**
 * Stand-in for the transport library's destination: the backend that uploads its events.
 */
public final class TransportTarget {
    public final String backendName;

    public TransportTarget(String backendName) {
        this.backendName = backendName;
    }
}
