package emoji;

import android.content.Context;
import android.content.Intent;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.FontRequestMetadataLoader;

/**
 * Stand-in for emoji2's default config factory: a config only when the device has an emoji font
 * provider.
 */
public final class EmojiConfigFactory {

    private EmojiConfigFactory() {
    }

    public static FontRequestEmojiCompatConfig create(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        // Any provider that answers the intent is enough here, while emoji2 uses only a provider
        // from a system app.
        if (context.getPackageManager().queryIntentContentProviders(intent, 0).isEmpty()) {
            return null;
        }
        return new FontRequestEmojiCompatConfig(new FontRequestMetadataLoader());
    }
}
