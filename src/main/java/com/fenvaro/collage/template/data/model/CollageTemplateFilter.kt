/*
 * Describes a filter by a title resource id, a LUT name and an intensity, and moves these three
 * values through a Parcel with writeToParcel and FilterCreator, which must read them in the same
 * order they were written. generateAdapter = false tells Moshi not to generate an adapter class
 * for this type.
 */
package com.fenvaro.collage.template.data.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * 描述 : 滤镜
 */
@JsonClass(generateAdapter = false)
data class CollageTemplateFilter(
    val titleRes: Int,
    val lutName: String,
    val intensity: Float,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(titleRes)
        dest.writeString(lutName)
        dest.writeFloat(intensity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollageTemplateFilter> = FilterCreator()

        class FilterCreator : Parcelable.Creator<CollageTemplateFilter> {
            // Reads the int, string and float in the order writeToParcel wrote them. The !! on
            // lutName only fails if the parcel holds a null in that slot.
            override fun createFromParcel(parcel: Parcel): CollageTemplateFilter {
                return CollageTemplateFilter(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readFloat(),
                )
            }

            override fun newArray(size: Int): Array<CollageTemplateFilter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
