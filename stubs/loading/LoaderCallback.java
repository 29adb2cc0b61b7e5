package loading;

/**
 * Stand-in for emoji2's metadata loader callback.
 */
public abstract class LoaderCallback {

    public abstract void onLoaded();

    public abstract void onLoadFailed(Throwable error);
}
