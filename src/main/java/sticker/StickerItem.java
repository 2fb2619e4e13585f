/*
 * Holds one sticker's data. The id, download type and file name are fixed at construction. The
 * other seven fields start at Java defaults (false, 0, null) and change only through their
 * setters. Getters return the fields as they stand, so every holder of the same instance sees
 * changes another holder made.
 */
package sticker;

/**
 * A sticker picked for the collage canvas: its id, how it is downloaded and its file name, with
 * the optional svg flag, type, thumbnail and local path. Also the Glide model of sticker images.
 */
public class StickerItem {
    /**
     * Final, like downLoadType and fileName: two items for one sticker can differ only in the
     * mutable fields below.
     */
    private final long id;
    private final String downLoadType;
    private final String fileName;
    /**
     * svg through extra take no constructor argument and keep their defaults until set. Readers
     * must therefore allow for a null thumbPath, localPath or extra, and for type 0.
     */
    private boolean svg;
    private int type;
    private String thumbPath;
    private String localPath;
    private boolean favorite;
    private boolean locked;
    private String extra;

    public StickerItem(long id, String downLoadType, String fileName) {
        this.id = id;
        this.downLoadType = downLoadType;
        this.fileName = fileName;
    }

    public long getId() {
        return id;
    }

    public String getDownLoadType() {
        return downLoadType;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isSvg() {
        return svg;
    }

    public void setSvg(boolean svg) {
        this.svg = svg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * favorite and locked use get-style boolean accessors, unlike isSvg, so callers must use these
     * exact names.
     */
    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
