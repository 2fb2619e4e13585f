package cb;

import yc.ListItem;

/** A sticker group as a list entry. */
public class StickerGroupItem implements ListItem {
    public final Group group;

    public StickerGroupItem(Group group) {
        this.group = group;
    }

    public static class Group {
        public long groupId;
        public String name;
    }
}
