/*
 * Holds one of three behaviours chosen by kind, and what payload holds depends on kind: kind 0
 * keeps a CancellationSignal for cancel, kind 1 keeps the sign-in callbacks that onChanged and
 * toString use, and kind 2 keeps a string and flag. The done flag records that cancellation or
 * delivery has happened. cancel reads and sets done under the instance lock, so only the first
 * call reaches the signal, and waiting threads are woken whether or not cancelling throws.
 */
package app.signin;

import android.os.CancellationSignal;

import androidx.lifecycle.Observer;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import auth.SignInLoader;
import auth.SignInLoaderCallbacks;

public final class CancellableSignInResult implements Observer {
    // Selects which behaviour this instance has.
    public final int kind;

    // Cancelled or delivered, depending on kind.
    public boolean done;
    public Object payload;

    public CancellableSignInResult() { this.kind = 0;}

    public void cancel() {
        CancellationSignal cancellationSignal;
        synchronized (this) {
            if (this.done) {
                return;
            }
            this.done = true;
            cancellationSignal = (CancellationSignal) this.payload;
        }
        // The signal is cancelled outside the lock, so other threads can enter this instance's
        // synchronized blocks while it runs; a null payload, as the no-arg constructor leaves it,
        // skips straight to the wake-up.
        if (cancellationSignal != null) {
            try {
                cancellationSignal.cancel();
            } catch (Throwable error) {
                // If cancelling throws, waiters are still woken before the error leaves the
                // method.
                synchronized (this) {
                    notifyAll();
                    throw error;
                }
            }
        }
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void onChanged(Object obj) {
        // The observed value is ignored; only the callbacks in payload are used, so this expects a
        // kind 1 instance.
        SignInLoaderCallbacks callbacks = (SignInLoaderCallbacks) this.payload;
        SignInHubActivity signInHubActivity = (SignInHubActivity) callbacks.activity;
        // The activity's stored result code and data are passed on before it finishes.
        signInHubActivity.setResult(signInHubActivity.resultCode, signInHubActivity.resultData);
        signInHubActivity.finish();
        this.done = true;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return ((SignInLoaderCallbacks) this.payload).toString();
            default:
                return super.toString();
        }
    }

    /**
     * A true flag sets done at once, so a later cancel returns without doing anything.
     */
    public CancellableSignInResult(String text, boolean flag) {
        this.kind = 2;
        this.payload = text;
        this.done = flag;
    }

    public CancellableSignInResult(SignInLoader loader, SignInLoaderCallbacks callbacks) {
        this.kind = 1;
        this.payload = callbacks;
        this.done = false;
    }
}
