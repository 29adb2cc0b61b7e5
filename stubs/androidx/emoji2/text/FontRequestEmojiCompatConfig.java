package androidx.emoji2.text;

/**
 * Stand-in for emoji2's font config, holding its metadata loader.
 */
public final class FontRequestEmojiCompatConfig {
    public final FontRequestMetadataLoader metadataLoader;

    public FontRequestEmojiCompatConfig(FontRequestMetadataLoader metadataLoader) {
        this.metadataLoader = metadataLoader;
    }
}
