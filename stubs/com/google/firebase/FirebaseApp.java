package com.google.firebase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push service's app registry. The project ships no push-service configuration,
 * so nothing registers an instance at start.
 */
public final class FirebaseApp {
    public static final Object LOCK = new Object();
    public static final Map<String, FirebaseApp> INSTANCES = new HashMap<>();
}
