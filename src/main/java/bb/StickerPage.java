package bb;

/** A page of the sticker pager: its index and the selected group on it (-1 for none). */
public class StickerPage {
    public final int index;
    public long selectedGroupId = -1L;

    public StickerPage(int index) {
        this.index = index;
    }
}
