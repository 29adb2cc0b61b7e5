package store;

import scheduling.EventScheduler;

import transport.TransportEvent;
import transport.TransportTarget;

/**
 * Stand-in for the transport library's deferred store work: kind 2 persists the event for the
 * target in the scheduler's store.
 */
public final class StoreTask implements Runnable {
    private final EventScheduler scheduler;
    private final TransportTarget target;
    private final TransportEvent event;
    private final int kind;

    public StoreTask(EventScheduler scheduler, TransportTarget target, TransportEvent event, int kind) {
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
