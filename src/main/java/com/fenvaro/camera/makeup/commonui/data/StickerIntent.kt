/*
 * Carries an optional bundle name as a parcelable UserIntent. The parcel holds just that string,
 * and a null name round-trips as null, so equality holds after deserialization.
 */
package com.fenvaro.camera.makeup.commonui.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class StickerIntent(val bundleName:String? = null) : UserIntent() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bundleName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerIntent> {
        override fun createFromParcel(parcel: Parcel): StickerIntent {
            return StickerIntent(parcel.readString())
        }

        override fun newArray(size: Int): Array<StickerIntent?> {
            return arrayOfNulls(size)
        }
    }
}
