/*
 * Pairs one AdjustType with its progress value and an on/off flag, and parcels all three by hand.
 */
package com.fenvaro.collage.template.data.model

import android.os.Parcel
import android.os.Parcelable

data class CollageTemplateAdjust(
    var adjustType: AdjustType,
    var progress: Float,
    var isEnable: Boolean = true
) : Parcelable  {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum is stored by its name, so renaming an AdjustType entry stops parcels written
        // before the rename from restoring.
        dest.writeString(adjustType.name)
        dest.writeFloat(progress)
        // The boolean goes out as an int, 1 for true and 0 for false; on reading, any non-zero
        // value counts as true.
        dest.writeInt(if (isEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only adjustType is compared, so an adjust at progress 50 equals one of the same type at 0,
     * and sets or distinct() keep one entry per type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollageTemplateAdjust) return false
        return adjustType == other.adjustType
    }

    override fun hashCode(): Int {
        return adjustType.hashCode()
    }

    override fun toString(): String {
        return "Adjust(adjustType=$adjustType, progress=$progress, isEnable=$isEnable)"
    }

    companion object CREATOR : Parcelable.Creator<CollageTemplateAdjust> {
        override fun createFromParcel(parcel: Parcel): CollageTemplateAdjust {
            // valueOf throws IllegalArgumentException if the stored name matches no AdjustType
            // entry.
            return CollageTemplateAdjust(AdjustType.valueOf(parcel.readString()!!), parcel.readFloat(),parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CollageTemplateAdjust?> {
            return arrayOfNulls(size)
        }
    }
}
