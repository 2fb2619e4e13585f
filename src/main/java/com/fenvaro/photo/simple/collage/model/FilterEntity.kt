/*
 * Describes one filter choice as a title resource, a LUT name and an intensity, parcelled as those
 * three values in that order.
 */
package com.fenvaro.photo.simple.collage.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
class FilterEntity(
    val titleRes: Int,
    val lutName: String,
    var intensity: Float,
) : Parcelable {

    /**
     * The preview bitmap is kept out of both JSON, as a transient field, and the parcel, so after
     * unparcelling it is null until set again.
     */
    @Transient
    var bitmap: Bitmap? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterEntity> = FilterCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(titleRes)
        dest.writeString(lutName)
        dest.writeFloat(intensity)
    }

    class FilterCreator : Parcelable.Creator<FilterEntity> {
        override fun createFromParcel(parcel: Parcel): FilterEntity {
            return FilterEntity(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<FilterEntity?> {
            return arrayOfNulls(size)
        }
    }
}
