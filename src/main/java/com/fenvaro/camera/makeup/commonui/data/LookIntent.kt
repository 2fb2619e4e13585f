/*
 * Carries a look category key and an item key, either of which may be null, as a parcelable
 * UserIntent.
 */
package com.fenvaro.camera.makeup.commonui.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class LookIntent(
    val lookCategoryKey: String? = null,
    val lookItemKey: String? = null,
) : UserIntent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lookCategoryKey)
        parcel.writeString(lookItemKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LookIntent> {
        override fun createFromParcel(parcel: Parcel): LookIntent {
            // Kotlin evaluates arguments left to right, so the reads match the write order.
            // Swapping either side would swap the two keys.
            return LookIntent(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<LookIntent?> {
            return arrayOfNulls(size)
        }
    }
}
