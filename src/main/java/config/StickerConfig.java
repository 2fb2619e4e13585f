package config;

/** Names of the sticker shop's stores. */
public final class StickerConfig {
    public static final String TRANSLATION_NAME = "sticker_translation";

    private StickerConfig() {
    }
}
