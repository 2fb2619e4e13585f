package cb;

import java.util.ArrayList;

import yc.ListItem;

/** A sticker category: its title and its groups. */
public class StickerCategoryEntity {
    public final String title;
    public final ArrayList<ListItem> items = new ArrayList<>();

    public StickerCategoryEntity(String title) {
        this.title = title;
    }
}
