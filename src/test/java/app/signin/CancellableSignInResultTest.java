/*
 * Tests CancellableSignInResult in three roles. As a cancellable holder of a CancellationSignal
 * payload, cancel must cancel it once and wake threads waiting on the result's monitor, even when
 * the signal's listener throws. As an observer, onChanged hands a finished sign-in to the hub
 * activity through SignInLoaderCallbacks. Built from text and a flag, it keeps both. The waiter
 * helper provides a thread already blocked on the monitor, so a test can see whether cancel
 * notifies it.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.CancellationSignal;

import auth.SignInLoader;
import auth.SignInLoaderCallbacks;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancellableSignInResultTest {

    /** Starts a thread that waits on the result until it is woken. */
    private static Thread waiter(CancellableSignInResult result) throws InterruptedException {
        // The thread waits on the result object's own monitor, so only a notify on that same
        // object can end it.
        Thread thread = new Thread(() -> {
            synchronized (result) {
                try {
                    result.wait();
                } catch (InterruptedException ignored) {
                    // Ends the thread either way.
                }
            }
        });
        thread.start();
        // Polls until the thread is really in wait(). If cancel ran earlier, its wake-up would be
        // missed and the thread would stay blocked.
        while (thread.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        return thread;
    }

    @Test
    public void cancelCancelsOnceAndWakesWaiters() throws Exception {
        CancellableSignInResult result = new CancellableSignInResult();
        CancellationSignal signal = new CancellationSignal();
        result.payload = signal;
        Thread waiter = waiter(result);
        result.cancel();
        // The join is bounded at 2 s, so a missed wake-up fails the isAlive assertion instead of
        // hanging the test.
        waiter.join(2000);
        assertTrue(signal.isCanceled());
        assertFalse(waiter.isAlive());

        // After the first cancel, a newly set payload is not cancelled: cancel acts only once per
        // result.
        CancellationSignal later = new CancellationSignal();
        result.payload = later;
        result.cancel();
        assertFalse(later.isCanceled());
    }

    @Test
    public void cancelWakesWaitersAndRethrowsWhenTheSignalThrows() throws Exception {
        CancellableSignInResult result = new CancellableSignInResult();
        CancellationSignal signal = new CancellationSignal();
        // The listener throws inside signal.cancel. The test then checks that the exception still
        // reaches the caller and that the waiter is woken anyway.
        signal.setOnCancelListener(() -> {
            throw new IllegalStateException("cancel failed");
        });
        result.payload = signal;
        Thread waiter = waiter(result);
        try {
            result.cancel();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("cancel failed", expected.getMessage());
        }
        waiter.join(2000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void deliveringPassesTheSignInResultOn() {
        SignInHubActivity activity = Robolectric.buildActivity(SignInHubActivity.class).setup().get();
        // The code and intent set on the hub activity are what onChanged must pass on through
        // setResult before finishing it.
        activity.resultCode = Activity.RESULT_OK;
        activity.resultData = new Intent("signed-in");
        SignInLoaderCallbacks callbacks = new SignInLoaderCallbacks(activity);
        CancellableSignInResult result = new CancellableSignInResult(new SignInLoader(), callbacks);

        result.onChanged(null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(activity.resultData, shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
        assertTrue(result.done);
        // A result built with callbacks takes its toString from them.
        assertEquals(callbacks.toString(), result.toString());
    }

    @Test
    public void textResultHoldsItsTextAndFlag() {
        CancellableSignInResult result = new CancellableSignInResult("pending", true);
        assertEquals("pending", result.payload);
        assertTrue(result.done);
        // The text form keeps Object's default toString of class name, '@' and hash.
        assertTrue(result.toString().startsWith(CancellableSignInResult.class.getName() + "@"));
    }
}
