/*
 * Holds one placeholder layer: an id, eight edge-constraint Ints, an optional clip path, an
 * irregular flag, and the rotation and frame that it also passes to LayerEntity along with the tag
 * "1". copy() rebuilds the layer from its values. writeToParcel and ParcelCreator flatten and
 * restore the same sixteen values in one fixed order, so a new field has to be added to all three
 * at the same position.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = false, Moshi's code generator makes no adapter for this class, so JSON
 * conversion relies on whatever adapter the Moshi instance supplies.
 */
@JsonClass(generateAdapter = false)
class PlaceholderLayerEntity(
    val id: Int = -1,

    val topToTop: Int = -1,

    val topToBottom: Int = -1,

    val bottomToTop: Int = -1,

    val bottomToBottom: Int = -1,

    val leftToLeft: Int = -1,

    val leftToRight: Int = -1,

    val rightToRight: Int = -1, //约束右侧对齐右侧

    val rightToLeft: Int = -1,

    val clipPath: String?,

    val irregular: Boolean,

    override val rotate: Float,

    override val left: Float,

    override val top: Float,

    override val width: Float,

    override val height: Float
) : LayerEntity("1", rotate, left, top, width, height) {
    /**
     * Every field is a val, so the new object holds identical values and shares the clip path
     * String.
     */
    override fun copy(): LayerEntity =
        PlaceholderLayerEntity(
            id,
            topToTop,
            topToBottom,
            bottomToTop,
            bottomToBottom,
            leftToLeft,
            leftToRight,
            rightToRight,
            rightToLeft,
            clipPath,
            irregular,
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
        dest.writeInt(topToTop)
        dest.writeInt(topToBottom)
        dest.writeInt(bottomToTop)
        dest.writeInt(bottomToBottom)
        dest.writeInt(leftToLeft)
        dest.writeInt(leftToRight)
        dest.writeInt(rightToRight)
        dest.writeInt(rightToLeft)
        // writeString accepts null and readString returns that null, so a layer without a clip
        // path survives the round trip.
        dest.writeString(clipPath)
        // The flag is stored as an Int, 1 for true and 0 for false, and createFromParcel turns any
        // non-zero value back into true.
        dest.writeInt(if (irregular) 1 else 0)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }

    class ParcelCreator: Parcelable.Creator<PlaceholderLayerEntity> {
        override fun createFromParcel(source: Parcel): PlaceholderLayerEntity {
            // Reads follow writeToParcel exactly: nine Ints, the nullable String, the flag Int,
            // then five Floats. A single read out of place shifts every later value.
            return PlaceholderLayerEntity(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readInt() != 0,
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat()
            )
        }

        override fun newArray(size: Int): Array<PlaceholderLayerEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PlaceholderLayerEntity> = ParcelCreator()
    }
}
