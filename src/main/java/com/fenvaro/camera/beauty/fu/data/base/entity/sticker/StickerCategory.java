package com.fenvaro.camera.beauty.fu.data.base.entity.sticker;

import android.os.Parcel;
import android.os.Parcelable;

/** A row of the stickerCategory table (see app.jsonstring.StickerDaoImpl); a sticker page's argument. */
public class StickerCategory implements Parcelable {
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

    /** A copy with the same values. */
    public StickerCategory(StickerCategory other) {
        this(other.name, other.title, other.categoryOrder, other.stickerCount);
        newOrUpdate = other.newOrUpdate;
        label = other.label;
    }

    public String getName() { return name; }

    public String getTitle() { return title; }

    /** The makeup editor's sticker panel (p2stick) names a category by its id: the name. */
    public String getId() { return name; }

    /** The key of the category's name strings: its title. */
    public String getKey() { return title; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public int getCategoryOrder() { return categoryOrder; }

    public int getStickerCount() { return stickerCount; }

    public boolean isNewOrUpdate() { return newOrUpdate; }

    public void setNewOrUpdate(boolean newOrUpdate) { this.newOrUpdate = newOrUpdate; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(title);
        out.writeInt(categoryOrder);
        out.writeInt(stickerCount);
        out.writeInt(newOrUpdate ? 1 : 0);
        out.writeString(label);
    }

    public static final Creator<StickerCategory> CREATOR = new Creator<StickerCategory>() {
        @Override
        public StickerCategory createFromParcel(Parcel in) {
            StickerCategory c = new StickerCategory(in.readString(), in.readString(), in.readInt(), in.readInt());
            c.newOrUpdate = in.readInt() == 1;
            c.label = in.readString();
            return c;
        }

        @Override
        public StickerCategory[] newArray(int size) { return new StickerCategory[size]; }
    };
}
