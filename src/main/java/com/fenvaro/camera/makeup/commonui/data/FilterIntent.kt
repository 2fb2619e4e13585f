/*
 * Carries a filter position as a parcelable UserIntent. writeToParcel and createFromParcel must
 * keep the same layout of a single int. The default of -1 survives the round trip unchanged.
 */
package com.fenvaro.camera.makeup.commonui.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class FilterIntent(val filterPosition: Int = -1) : UserIntent() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(filterPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterIntent> {
        override fun createFromParcel(parcel: Parcel): FilterIntent {
            return FilterIntent(parcel.readInt())
        }

        override fun newArray(size: Int): Array<FilterIntent?> {
            return arrayOfNulls(size)
        }
    }
}
