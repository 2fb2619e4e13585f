/*
 * Holds a blur setting (a path string plus radius and sampling integers) and implements Parcelable
 * by hand, so it can travel in a Bundle or Intent.
 */
package com.fenvaro.collage.template.data.model

import android.os.Parcel
import android.os.Parcelable

data class BlurState(
    val path: String,
    val radius: Int,
    val sampling: Int
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(radius)
        dest.writeInt(sampling)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BlurState> {

        override fun createFromParcel(parcel: Parcel): BlurState {
            // Fields are read back in the exact order writeToParcel wrote them; path is asserted
            // non-null, so a parcel holding a null string there throws.
            return BlurState(parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<BlurState?> {
            return arrayOfNulls(size)
        }

    }
}
