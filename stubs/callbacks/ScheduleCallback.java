package callbacks;

/**
 * Stand-in for the transport library's schedule callback.
 */
public interface ScheduleCallback {
}
