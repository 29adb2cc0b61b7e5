package backends;

/**
 * Stand-in for the transport library's backend, as its registry holds them.
 */
public interface EventBackend {
}
