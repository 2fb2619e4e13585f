package com.fenvaro.camera.beauty.fu.data.base.entity.sticker;

/** A row of the stickerCategory table (see app.jsonstring.StickerDaoImpl). */
public class StickerCategory {
    private final String name;
    private final String title;
    private final int categoryOrder;
    private final int stickerCount;
    private boolean newOrUpdate;
    /** The title in the app language; not stored. */
    private String label;

    public StickerCategory(String name, String title, int categoryOrder, int stickerCount) {
        this.name = name;
        this.title = title;
        this.categoryOrder = categoryOrder;
        this.stickerCount = stickerCount;
    }

    public String getName() { return name; }

    public String getTitle() { return title; }

    /** The key of the category's name strings: its title. */
    public String getKey() { return title; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public int getCategoryOrder() { return categoryOrder; }

    public int getStickerCount() { return stickerCount; }

    public boolean isNewOrUpdate() { return newOrUpdate; }

    public void setNewOrUpdate(boolean newOrUpdate) { this.newOrUpdate = newOrUpdate; }
}
