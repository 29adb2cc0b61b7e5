package androidx.credentials.playservices.controllers.GetRestoreCredential;

import scheduling.EventScheduler;

import transport.TransportEvent;
import transport.TransportTarget;

/**
 * Stand-in for the transport library's deferred store work: kind 2 persists the event for the
 * target in the scheduler's store.
 */
public final class f_2 implements Runnable {
    private final EventScheduler scheduler;
    private final TransportTarget target;
    private final TransportEvent event;
    private final int kind;

    public f_2(EventScheduler scheduler, TransportTarget target, TransportEvent event, int kind) {
        this.scheduler = scheduler;
        this.target = target;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            scheduler.guard.persist(target, event);
        }
    }
}
