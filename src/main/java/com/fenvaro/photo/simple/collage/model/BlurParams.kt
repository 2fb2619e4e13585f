/*
 * Holds blur settings for a background: an image path, a radius, a sampling value and a pick flag.
 * It is parcelled field by field in declaration order.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable

data class BlurParams(
    var path: String,
    val radius: Int,
    val sampling: Int,
    val isPick: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(radius)
        dest.writeInt(sampling)
        // The Boolean travels as 1 or 0, and createFromParcel treats any non-zero value as true.
        dest.writeInt(if (isPick) 1 else 0)

    }

    companion object CREATOR : Parcelable.Creator<BlurParams> {
        override fun createFromParcel(parcel: Parcel): BlurParams {
            return BlurParams(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BlurParams?> {
            return arrayOfNulls(size)
        }
    }
}
