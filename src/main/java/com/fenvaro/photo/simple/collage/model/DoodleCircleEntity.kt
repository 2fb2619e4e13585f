/*
 * Stores a doodle circle as a centre point and a radius. It has value equality and a parcel form.
 * DoodleEntity writes and reads it inline.
 */
package com.fenvaro.photo.simple.collage.model

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

class DoodleCircleEntity(
    val centerPoint: PointF,
    var radius: Float
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DoodleCircleEntity) return false

        // Android's PointF equality compares the x and y coordinates.
        if (centerPoint != other.centerPoint) return false
        // Float.compareTo is used rather than ==, so NaN radii count as equal and 0.0 differs from
        // -0.0, which keeps equality in step with hashCode.
        if (radius.compareTo(other.radius) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = centerPoint.hashCode()
        result = 31 * result + radius.hashCode()
        return result
    }

    override fun toString(): String {
        return "DoodleCircleEntity(centerPoint=$centerPoint, radius=$radius)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable stores the class name ahead of the point data, so reading needs a class
        // loader that can resolve PointF.
        dest.writeParcelable(centerPoint, flags)
        dest.writeFloat(radius)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DoodleCircleEntity> {
        override fun createFromParcel(parcel: Parcel): DoodleCircleEntity {
            return DoodleCircleEntity(
                parcel.readParcelable<PointF>(DoodleCircleEntity::class.java.classLoader)!!,
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<DoodleCircleEntity?> {
            return arrayOfNulls(size)
        }
    }


}
