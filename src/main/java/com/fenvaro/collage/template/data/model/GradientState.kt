/*
 * GradientState is a parcelable holder for an optional drawable resource id. A leading 0 or 1 int
 * marks whether an id follows, so null survives the parcel round trip.
 */
package com.fenvaro.collage.template.data.model

import android.os.Parcel
import android.os.Parcelable

data class GradientState(
    val drawableRes: Int?
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes 0 for null, or 1 and then the id; the reader checks that flag before reading a second
     * int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (drawableRes != null) {
            dest.writeInt(1)
            dest.writeInt(drawableRes)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GradientState> {
            override fun createFromParcel(parcel: Parcel): GradientState = GradientState(
                drawableRes = if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun newArray(size: Int): Array<GradientState?> = arrayOfNulls(size)
        }
    }
}
