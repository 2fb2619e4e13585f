/*
 * Holds one adjustment setting: its type, a progress value and an enabled flag. It can be passed
 * through a Parcel or Java serialization. Identity is the adjustment type alone.
 */
package com.fenvaro.photo.simple.collage.model

import com.fenvaro.collage.template.data.model.AdjustType
import android.os.Parcel
import android.os.Parcelable

class AdjustEntity(
    val adjustType: AdjustType,
    var progress: Float,
    var isEnable: Boolean = true
) : Parcelable, java.io.Serializable {

    /**
     * Only adjustType is compared, so two entries of the same type with different progress or
     * isEnable are equal and collapse into one in a set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdjustEntity) return false

        return adjustType == other.adjustType
    }

    override fun hashCode(): Int {
        return adjustType.hashCode()
    }

    override fun toString(): String {
        return "AdjustEntity(adjustType=$adjustType, progress=$progress, isEnable=$isEnable)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum is written by name, and createFromParcel restores it with valueOf, which throws
        // for a name the enum does not contain.
        dest.writeString(adjustType.name)
        dest.writeFloat(progress)
        dest.writeInt(if (isEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdjustEntity> {
        override fun createFromParcel(parcel: Parcel): AdjustEntity {
            return AdjustEntity(
                AdjustType.valueOf(parcel.readString()!!),
                parcel.readFloat(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AdjustEntity?> {
            return arrayOfNulls(size)
        }
    }

}
