package listener;

/** Host of a sticker group page: its back button. */
public interface StickerShopCallback {
    void onBackClick();
}
