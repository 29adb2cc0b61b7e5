package x4;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push service's app registry. The project ships no push-service configuration,
 * so nothing registers an instance at start.
 */
public final class f_2 {
    public static final Object j = new Object();
    public static final Map<String, f_2> k = new HashMap<>();
}
