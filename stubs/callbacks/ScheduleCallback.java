package callbacks;

/**
 * Stand-in for the transport library's schedule callback.
 */
public interface ScheduleCallback {
    // Called with null once the event is stored, else with the error.
    void onSchedule(Exception error);
}
