package splash;

/**
 * Stand-in for the splash plugin's settings.
 */
public final class SplashSettings {
    public Integer exitDuration;
}
