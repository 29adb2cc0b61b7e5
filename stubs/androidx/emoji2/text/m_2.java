package androidx.emoji2.text;

import android.content.Context;

/**
 * Stand-in for emoji2's font loader, made with the context it loads for.
 */
public final class m_2 {
    public final Context a;

    public m_2(Context context) {
        this.a = context;
    }
}
