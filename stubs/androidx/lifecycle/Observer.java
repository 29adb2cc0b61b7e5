package androidx.lifecycle;

/**
 * Stand-in for androidx's live data observer, which is served only inside an AAR.
 */
public interface Observer<T> {
    void onChanged(T value);
}
