/*
 * Extends LayerEntity with an id, a transform float array and a mutable rotation for overlay
 * layers, keeping the type string as layerType. Its parcel form puts layerType first, then id and
 * the array, then the five geometry floats, which OverlayLayerCreator reads back in that same
 * order.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
open class OverlayLayerEntity(
    val layerType: String,
    open val id: Int,
    open val transformValue: FloatArray,
    override var rotate: Float,
    override val left: Float,
    override val top: Float,
    override val width: Float,
    override val height: Float
) : LayerEntity(layerType, rotate, left, top, width, height) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OverlayLayerEntity> = OverlayLayerCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(layerType)
        dest.writeInt(id)
        // writeFloatArray writes the length before the values, which is how createFloatArray on
        // the read side knows how many floats to take; the !! there throws if the array was stored
        // as null.
        dest.writeFloatArray(transformValue)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }

    class OverlayLayerCreator : Parcelable.Creator<OverlayLayerEntity> {
        override fun createFromParcel(parcel: Parcel): OverlayLayerEntity {
            return OverlayLayerEntity(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.createFloatArray()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<OverlayLayerEntity?> {
            return arrayOfNulls(size)
        }
    }
}
