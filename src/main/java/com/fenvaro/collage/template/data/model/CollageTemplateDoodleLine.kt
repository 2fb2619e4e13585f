/*
 * Stores a doodle line between two points with optional arrow path data, parcelled in start, end,
 * arrow order.
 */
package com.fenvaro.collage.template.data.model

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

data class CollageTemplateDoodleLine(
    val startPoint: PointF,
    val endPoint: PointF,
    val arrowPathData:String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(startPoint,flags)
        dest.writeParcelable(endPoint,flags)
        // arrowPathData may be null, and readString gives null back for it.
        dest.writeString(arrowPathData)
    }
    companion object CREATOR : Parcelable.Creator<CollageTemplateDoodleLine> {
        override fun createFromParcel(parcel: Parcel): CollageTemplateDoodleLine {
            return CollageTemplateDoodleLine(
                parcel.readParcelable<PointF>(CollageTemplateDoodleLine::class.java.classLoader)!!,
                parcel.readParcelable<PointF>(CollageTemplateDoodleLine::class.java.classLoader)!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CollageTemplateDoodleLine?> {
            return arrayOfNulls(size)
        }
    }
}
