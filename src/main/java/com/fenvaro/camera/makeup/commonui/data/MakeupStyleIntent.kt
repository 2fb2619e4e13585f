/*
 * Carries one optional style item key as a parcelable UserIntent. The parcel holds just that
 * string, so createFromParcel rebuilds an equal data object, including when the key is null.
 */
package com.fenvaro.camera.makeup.commonui.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class MakeupStyleIntent(
    val styleItemKey: String? = null,
) : UserIntent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(styleItemKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakeupStyleIntent> {
        override fun createFromParcel(parcel: Parcel): MakeupStyleIntent {
            return MakeupStyleIntent(parcel.readString())
        }

        override fun newArray(size: Int): Array<MakeupStyleIntent?> {
            return arrayOfNulls(size)
        }
    }
}
