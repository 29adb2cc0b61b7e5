package androidx.emoji2.text;

/**
 * Stand-in for emoji2's font config, holding its metadata loader.
 */
public final class t_2 {
    public final s_2 a;

    public t_2(s_2 loader) {
        this.a = loader;
    }
}
