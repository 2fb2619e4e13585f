/*
 * Singleton intent with no data. It writes the int 1, which createFromParcel reads and discards,
 * and it always returns the same object, so identity and equality hold after a round trip.
 */
package com.fenvaro.camera.makeup.commonui.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data object VideoIntent : UserIntent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<VideoIntent> {
        override fun createFromParcel(parcel: Parcel): VideoIntent {
            // Consuming the int keeps the parcel position in step with writeToParcel for any data
            // read afterwards.
            parcel.readInt()
            return VideoIntent
        }

        override fun newArray(size: Int): Array<VideoIntent?> {
            return arrayOfNulls(size)
        }
    }
}
