/*
 * Base record for a layout layer: a type string, a rotation and a left, top, width and height box,
 * parcelled in that order and rebuilt by LayerCreator.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
open class LayerEntity(
    open val type: String,
    open val rotate: Float,
    open val left: Float,
    open val top: Float,
    open val width: Float,
    open val height: Float
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LayerEntity> = LayerCreator()
    }

    /**
     * Subclasses override this to return their own type; one that does not will get back a plain
     * LayerEntity holding only these six fields.
     */
    open fun copy(): LayerEntity {
        return LayerEntity(type, rotate, left, top, width, height)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }

    class LayerCreator : Parcelable.Creator<LayerEntity> {
        override fun createFromParcel(parcel: Parcel): LayerEntity {
            // The !! turns a null type string into a NullPointerException while reading.
            return LayerEntity(
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<LayerEntity?> {
            return arrayOfNulls(size)
        }
    }
}
