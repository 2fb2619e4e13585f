/*
 * Holds one text overlay: reassignable text, text and background colors as Ints, a scale, and the
 * transform array, rotation and frame that it passes to OverlayLayerEntity with the tag "5".
 * copy() and the Parcelable pair handle the same eleven values in one order.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable

class TextOverlayLayerEntity(
    override val id: Int,

    var text: String,

    var textColor: Int,

    var backgroundColor: Int,

    val scale: Float,

    override val transformValue: FloatArray,

    override var rotate: Float,

    override val left: Float,

    override val top: Float,

    override val width: Float,

    override val height: Float
) : OverlayLayerEntity("5", id, transformValue, rotate, left, top, width, height) {

    /**
     * text and the colors are copied at their current values, but transformValue is the same
     * FloatArray object, so both layers share it.
     */
    override fun copy(): LayerEntity =
        TextOverlayLayerEntity(
            id,
            text,
            textColor,
            backgroundColor,
            scale,
            transformValue,
            rotate,
            left,
            top,
            width,
            height
        )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(text)
        dest.writeInt(textColor)
        dest.writeInt(backgroundColor)
        dest.writeFloat(scale)
        // The array is written with its length first, which createFloatArray uses to rebuild it.
        dest.writeFloatArray(transformValue)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }

    class ParcelCreator: Parcelable.Creator<TextOverlayLayerEntity> {
        override fun createFromParcel(source: Parcel): TextOverlayLayerEntity {
            // Reads mirror writeToParcel. text uses !! because it was written from a non-null
            // String.
            return TextOverlayLayerEntity(
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readFloat(),
                source.createFloatArray()!!,
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat()
            )
        }

        override fun newArray(size: Int): Array<TextOverlayLayerEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextOverlayLayerEntity> = ParcelCreator()
    }
}
