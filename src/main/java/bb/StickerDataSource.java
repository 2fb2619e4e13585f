package bb;

import java.util.List;

/** Where the sticker pages get their items and report taps. */
public final class StickerDataSource {
    private StickerDataSource() {
    }

    public interface StickerDataCallback<T> {
        default void onItemClick(T item, int page) {
        }

        default boolean isItemSelected(T item) {
            return false;
        }

        default List<T> getItems(int page) {
            return null;
        }

        default void onRecordItemUpdate(T item, int position) {
        }

        default boolean isCurrentGroup(T item) {
            return false;
        }
    }
}
