package androidx.emoji2.text;

import android.content.Context;

/**
 * Stand-in for emoji2's font loader, made with the context it loads for.
 */
public final class BackgroundDefaultLoader {
    public final Context context;

    public BackgroundDefaultLoader(Context context) {
        this.context = context;
    }
}
