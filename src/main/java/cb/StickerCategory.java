package cb;

/** A sticker category shown as a page of the sticker panel. */
public class StickerCategory extends StickerCategoryEntity {
    public StickerCategory(String title) {
        super(title);
    }
}
