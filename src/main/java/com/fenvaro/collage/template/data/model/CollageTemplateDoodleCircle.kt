/*
 * Stores a doodle circle as a center point and radius and parcels both; CollageTemplateDoodle
 * writes it inline after a presence flag.
 */
package com.fenvaro.collage.template.data.model

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

/**
 * radius is the only var; centerPoint is a PointF held by reference, and its x and y can still
 * change, which shifts equals and hashCode.
 */
data class CollageTemplateDoodleCircle(
    val centerPoint: PointF,
    var radius:Float,
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(centerPoint,flags)
        dest.writeFloat(radius)
    }

    companion object CREATOR : Parcelable.Creator<CollageTemplateDoodleCircle> {
        override fun createFromParcel(parcel: Parcel): CollageTemplateDoodleCircle {
            return CollageTemplateDoodleCircle(
                parcel.readParcelable<PointF>(CollageTemplateDoodleCircle::class.java.classLoader)!!,
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<CollageTemplateDoodleCircle?> {
            return arrayOfNulls(size)
        }
    }
}
