/*
 * Holds one text layer: content and an optional format, font size, color, spacing, typeface,
 * style, alignment, length, an underline flag, a center point, an anchor, and the rotation and
 * frame that it passes to LayerEntity with the tag "3". content and format are vars that can be
 * reassigned in place, and copy() snapshots their current values into a new object. writeToParcel
 * and ParcelCreator move the same twenty values in one fixed order.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = false means Moshi's code generator builds no adapter here, so JSON handling
 * depends on the adapter that Moshi is given.
 */
@JsonClass(generateAdapter = false)
class TextLayerEntity(
    val id: Int = -1,

    var content: String,

    var format: String?,

    val size: Float,

    val color: String,

    val letterSpacing: Float,

    val lineSpacing: Float,

    val typeface: String,

    val style: Int,

    val alignment: String,

    val length: Int,

    val underline: Boolean,

    val centerX: Float,

    val centerY: Float,

    val anchor: Int,

    override val rotate: Float,

    override val left: Float,

    override val top: Float,

    override val width: Float,

    override val height: Float
) : LayerEntity("3", rotate, left, top, width, height) {

    /**
     * Reassigning content on the copy later leaves the original unchanged, because the var is
     * replaced and the String itself is never mutated.
     */
    override fun copy(): LayerEntity =
        TextLayerEntity(
            id,
            content,
            format,
            size,
            color,
            letterSpacing,
            lineSpacing,
            typeface,
            style,
            alignment,
            length,
            underline,
            centerX,
            centerY,
            anchor,
            rotate,
            left,
            top,
            width,
            height
        )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Ints, Strings and Floats are interleaved here, and createFromParcel must read the same types
     * in the same order. For example, anchor is an Int that sits between the centerY Float and the
     * rotate Float.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(content)
        dest.writeString(format)
        dest.writeFloat(size)
        dest.writeString(color)
        dest.writeFloat(letterSpacing)
        dest.writeFloat(lineSpacing)
        dest.writeString(typeface)
        dest.writeInt(style)
        dest.writeString(alignment)
        dest.writeInt(length)
        // Stored as 1 or 0, and read back as true for any non-zero Int.
        dest.writeInt(if (underline) 1 else 0)
        dest.writeFloat(centerX)
        dest.writeFloat(centerY)
        dest.writeInt(anchor)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }

    class ParcelCreator: Parcelable.Creator<TextLayerEntity> {
        override fun createFromParcel(source: Parcel): TextLayerEntity {
            // Only format is read without !!. content, color, typeface and alignment are non-null
            // types, so they were written as non-null strings.
            return TextLayerEntity(
                source.readInt(),
                source.readString()!!,
                source.readString(),
                source.readFloat(),
                source.readString()!!,
                source.readFloat(),
                source.readFloat(),
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readInt() != 0,
                source.readFloat(),
                source.readFloat(),
                source.readInt(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat()
            )
        }

        override fun newArray(size: Int): Array<TextLayerEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextLayerEntity> = ParcelCreator()
    }
}
