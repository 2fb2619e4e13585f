/*
 * Carries a skin position as a parcelable UserIntent. The parcel holds a single int written and
 * read in the same slot. The default of -1 round-trips unchanged.
 */
package com.fenvaro.camera.makeup.commonui.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class SkinIntent(val position: Int = -1) : UserIntent() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SkinIntent> {
        override fun createFromParcel(parcel: Parcel): SkinIntent {
            return SkinIntent(parcel.readInt())
        }

        override fun newArray(size: Int): Array<SkinIntent?> {
            return arrayOfNulls(size)
        }
    }
}
