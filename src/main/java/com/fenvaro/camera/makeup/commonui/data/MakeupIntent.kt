/*
 * Carries one optional makeup category key as a parcelable UserIntent. writeString and readString
 * preserve a null key, so an intent built with the default deserializes equal to the original.
 */
package com.fenvaro.camera.makeup.commonui.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class MakeupIntent(
    val makeupCategoryKey: String? = null,
) : UserIntent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(makeupCategoryKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakeupIntent> {
        override fun createFromParcel(parcel: Parcel): MakeupIntent {
            return MakeupIntent(parcel.readString())
        }

        override fun newArray(size: Int): Array<MakeupIntent?> {
            return arrayOfNulls(size)
        }
    }
}
