/*
 * Holds one doodle line as a start point, an end point and an optional path string, and moves it
 * through a Parcel by writing those three values in order and reading them back through
 * DoodleLineCreator in the same order.
 */
package com.fenvaro.photo.simple.collage.model

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

class DoodleLineEntity(val startPoint: PointF, val endPoint: PointF, val arrowPathData: String?) :
    Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DoodleLineEntity> = DoodleLineCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the wire format: the creator reads start, then end, then the string, so
     * reordering one side means reordering the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(startPoint, flags)
        dest.writeParcelable(endPoint, flags)
        dest.writeString(arrowPathData)
    }

    /**
     * Two lines are equal when both points compare equal as PointF values and the path strings
     * match, with two null paths counting as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DoodleLineEntity) return false

        if (startPoint != other.startPoint) return false
        if (endPoint != other.endPoint) return false
        if (arrowPathData != other.arrowPathData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startPoint.hashCode()
        result = 31 * result + endPoint.hashCode()
        result = 31 * result + (arrowPathData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DoodleLineEntity(startPoint=$startPoint, endPoint=$endPoint, arrowPathData=$arrowPathData)"
    }


    class DoodleLineCreator : Parcelable.Creator<DoodleLineEntity> {
        override fun createFromParcel(parcel: Parcel): DoodleLineEntity {

            val startPoint: PointF = parcel.readParcelable(DoodleLineEntity::class.java.classLoader)!!
            val endPoint: PointF = parcel.readParcelable(DoodleLineEntity::class.java.classLoader)!!
            val path =
                parcel.readString()

            return DoodleLineEntity(
                startPoint, endPoint, path
            )
        }

        override fun newArray(size: Int): Array<DoodleLineEntity?> {
            return arrayOfNulls(size)
        }
    }

}
