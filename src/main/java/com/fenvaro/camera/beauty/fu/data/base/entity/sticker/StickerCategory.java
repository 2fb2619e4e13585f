package com.fenvaro.camera.beauty.fu.data.base.entity.sticker;

/** A row of the stickerCategory table (see app.jsonstring.StickerDaoImpl). */
public class StickerCategory {
    private final String name;
    private final String title;
    private final int categoryOrder;
    private final int stickerCount;
    private boolean newOrUpdate;

    public StickerCategory(String name, String title, int categoryOrder, int stickerCount) {
        this.name = name;
        this.title = title;
        this.categoryOrder = categoryOrder;
        this.stickerCount = stickerCount;
    }

    public String getName() { return name; }

    public String getTitle() { return title; }

    public int getCategoryOrder() { return categoryOrder; }

    public int getStickerCount() { return stickerCount; }

    public boolean isNewOrUpdate() { return newOrUpdate; }

    public void setNewOrUpdate(boolean newOrUpdate) { this.newOrUpdate = newOrUpdate; }
}
