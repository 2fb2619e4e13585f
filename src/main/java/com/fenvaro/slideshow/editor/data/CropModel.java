/*
 * Holds a crop rectangle plus an optional fixed ratio and carries them through a Parcel. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them: the
 * rectangle, the ratio flag as a byte, then width and then height.
 */
package com.fenvaro.slideshow.editor.data;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/** The crop of one slideshow media: the normalised rectangle and the ratio it is held to, if any. */
public class CropModel implements Parcelable {

    // The whole picture until a crop is applied.
    private RectF crop = new RectF(0f, 0f, 1f, 1f);
    /**
     * ratioW and ratioH stay 0 until they are set.
     */
    private boolean fixRatio;
    private int ratioW;
    private int ratioH;

    public CropModel() {
    }

    protected CropModel(Parcel in) {
        // This assignment replaces the full-picture default, so a parcel holding a null rectangle
        // leaves crop null.
        crop = in.readParcelable(RectF.class.getClassLoader());
        fixRatio = in.readByte() != 0;
        ratioW = in.readInt();
        ratioH = in.readInt();
    }

    public RectF getCrop() { return crop; }
    public void setCrop(RectF crop) { this.crop = crop; }
    public boolean getFixRatio() { return fixRatio; }
    public void setFixRatio(boolean fixRatio) { this.fixRatio = fixRatio; }
    public int getRatioW() { return ratioW; }
    public void setRatioW(int ratioW) { this.ratioW = ratioW; }
    public int getRatioH() { return ratioH; }
    public void setRatioH(int ratioH) { this.ratioH = ratioH; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(crop, flags);
        // The boolean is written as one byte and read back with any nonzero value meaning true.
        dest.writeByte((byte) (fixRatio ? 1 : 0));
        dest.writeInt(ratioW);
        dest.writeInt(ratioH);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<CropModel> CREATOR = new Creator<CropModel>() {
        @Override
        public CropModel createFromParcel(Parcel in) { return new CropModel(in); }

        @Override
        public CropModel[] newArray(int size) { return new CropModel[size]; }
    };
}
