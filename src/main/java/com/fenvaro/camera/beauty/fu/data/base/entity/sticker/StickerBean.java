/*
 * Holds one sticker: identity and display values fixed at construction, plus a mutable
 * description, use count, download status and new-or-updated flag, and a display label.
 * getStickerId and getId return the same number, and isDownloaded treats status 2 as downloaded.
 * copy makes a separate instance with every field carried over, so changing the copy's status
 * leaves the original unchanged.
 */
package com.fenvaro.camera.beauty.fu.data.base.entity.sticker;

/** A row of the stickerBean table (see app.jsonstring.StickerDaoImpl). */
public class StickerBean {
    private final int stickerId;
    private final String categoryName;
    private final String bundleType;
    private final String bundleName;
    private final String iconPath;
    private final boolean pro;
    private final int innerOrder;
    private String description;
    private int userCount;
    /**
     * A plain int; within this class only the value 2 has a meaning, through isDownloaded.
     */
    private int downloadStatus;
    private boolean newOrUpdate;
    /** The bundle's name in the app language; not stored. */
    private String label;

    public StickerBean(int stickerId, String categoryName, String bundleType, String bundleName,
                       String iconPath, boolean pro, int innerOrder) {
        this.stickerId = stickerId;
        this.categoryName = categoryName;
        this.bundleType = bundleType;
        this.bundleName = bundleName;
        this.iconPath = iconPath;
        this.pro = pro;
        this.innerOrder = innerOrder;
    }

    public int getStickerId() { return stickerId; }

    /**
     * Returns the same value as getStickerId.
     */
    public int getId() { return stickerId; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public String getCategoryName() { return categoryName; }

    public String getBundleType() { return bundleType; }

    public String getBundleName() { return bundleName; }

    public String getIconPath() { return iconPath; }

    public boolean isPro() { return pro; }

    public int getInnerOrder() { return innerOrder; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public int getUserCount() { return userCount; }

    public void setUserCount(int userCount) { this.userCount = userCount; }

    public int getDownloadStatus() { return downloadStatus; }

    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }

    /** Downloaded: status 2, as the table's downloaded query reads it (app/sticker2/StickerSelector). */
    public boolean isDownloaded() { return downloadStatus == 2; }

    public boolean isNewOrUpdate() { return newOrUpdate; }

    public void setNewOrUpdate(boolean newOrUpdate) { this.newOrUpdate = newOrUpdate; }

    /** A copy with the same stored values (the sticker panel hands a copy to its download). */
    public StickerBean copy() {
        // The constructor sets the final fields, then the mutable ones, label included, are
        // assigned directly.
        StickerBean c = new StickerBean(stickerId, categoryName, bundleType, bundleName, iconPath, pro, innerOrder);
        c.description = description;
        c.userCount = userCount;
        c.downloadStatus = downloadStatus;
        c.newOrUpdate = newOrUpdate;
        c.label = label;
        return c;
    }
}
