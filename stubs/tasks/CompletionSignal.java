package tasks;

import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the task library's completion source: completing it releases what waits on it.
 */
public final class CompletionSignal {
    private final CountDownLatch latch = new CountDownLatch(1);

    /**
     * The result is not kept here, while a completion source's task holds it for those that read
     * it.
     */
    public void complete(Object result) {
        latch.countDown();
    }

    public void await() throws InterruptedException {
        latch.await();
    }
}
